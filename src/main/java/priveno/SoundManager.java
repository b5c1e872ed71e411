/*
 * Holds the sound and music enabled flags, reached through Game's static sound field.
 */
package priveno;

import com.badlogic.gdx.audio.Sound;

public class SoundManager {

    private Sound click;
    public boolean SOUND_ACTIVATED = true;
    public boolean MUSIC_ACTIVATED = true;

    public void playClickSound(){
    }

    public void dispose() {

    }
}
