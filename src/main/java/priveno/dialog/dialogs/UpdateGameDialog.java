/*
 * Shows a dialog announcing a new game version that cannot be closed, with one button that opens
 * the store link from config. render lays out the text and centered button relative to the dialog
 * each frame, and touches go only to that button, so a press that starts and ends on it opens the
 * link.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.Gdx;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class UpdateGameDialog extends Dialog {
    private TextButton ok = new TextButton(Text.get("download"), 0);

    public UpdateGameDialog(Game g) {
        super(Text.get("newUpdate"), 52, 45, g);
        isCloseable = false;
    }

    public void render() {
        super.render();
        // Each "<n>" marker in the translated text becomes a line break.
        Util.drawFont(w * 50 / 1000f, x + w * 5 / 100, y + w * 25 / 100, w * 90 / 100, Text.get("newUpdateText").replace("<n>", "\n"), 1, 0.1f, 0.1f, 0.1f);
        ok.w = w * 50 / 100;
        ok.h = w * 20 / 100;
        ok.y = y + w * 55 / 100;
        ok.centerX(0, g);
        ok.render();
        g.renderer2D.restoreOldAlpha();
    }

    /**
     * Does not call super, so the dialog itself ignores presses.
     */
    public void touchDown(int X, int Y) {
        ok.touchDown(X, Y);
    }

    public void touchUp(int X, int Y) {
        if (ok.touchUp(X, Y)) {
            Gdx.net.openURI(g.config.getAppStoreLink());
        }
    }

    public void touchDragged(int x, int y) {
        super.touchDragged(x, y);
    }
}
