/*
 * Base class for game screens: it holds the shared Game reference and supplies empty render,
 * update, open and touch hooks for subclasses to override.
 */
package priveno.screen;

import priveno.Game;

public abstract class Screen {
	public static final int ANIMATION_FADE = 1;
	public static final int ANIMATION_NONE = 0;
	protected Game g;
	
	public Screen(Game game) {
		this.g = game;
	}

	public void render() {}

	public void update(long deltaTime){}
	
	public void open() {}
	
	public void touchDown(int x, int y) {}
	
	public void touchUp(int x, int y) {}
	
	public void touchDragged(int x, int y) {}
}
