/*
 * Shows a "Searching for opponent..." message and a Cancel button while waiting for a match.
 * waitCounter counts rendered frames since open. Cancel returns to the main screen at once and
 * sends a single cancel request, and isCancelingBattle reopens this screen if the cancel failed.
 * matchFound vibrates after a long wait.
 */
package priveno.screen.screens;

import priveno.Game;
import priveno.screen.Screen;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class MatchMakingScreen extends Screen {

	private int waitCounter;
	private boolean cancelRequestSend = false;
	private TextButton cancel = new TextButton("Cancel", 2);
	
	public MatchMakingScreen(Game game) {
		super(game);
	}

	@Override
	public void render() {
		super.render();
		// Counts frames rather than time, so the wait length depends on the frame rate.
		waitCounter++;
		Util.fillRect(0, 0, g.getWidth(), g.getRealHeight(), (byte)7, 0);
		Util.drawFont(3*g.getHeight()/100, 0, g.getRealHeight()*25/100, g.getWidth(), "Searching for opponent...");
		cancel.w = g.getHeight() * 30/100;
		cancel.h = g.getHeight() * 15/100;
		cancel.y = g.getRealHeight() * 70/100;
		cancel.centerX(0, g);
		cancel.render();
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
	}
	
	@Override
	public void open() {
		waitCounter = 0;
	}

	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);
		cancel.touchDown(x, y);
	}

	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);
		if (cancel.touchUp(x, y)) {
			// Blocks further cancel requests until isCancelingBattle clears the flag.
			if (!cancelRequestSend) {
				g.screens.openScreen(g.screens.mainScreen, Screen.ANIMATION_NONE);
				cancelRequestSend = true;
				g.multiplayer.cancelBattle();
			}
		}
	}

	@Override
	public void touchDragged(int x, int y) {
		super.touchDragged(x, y);
	}

	public void isCancelingBattle(boolean success) {
		this.cancelRequestSend = false;
		if (!success) {
			g.screens.openScreen(g.screens.matchMakingScreen, Screen.ANIMATION_NONE);
		}
	}

	public void matchFound() {
		// The device vibrates only if more than 300 frames have been drawn since the screen was
		// opened.
		if (waitCounter > 300) {
			g.androidInterface.vibrate();
		}
		this.waitCounter = 0;
	}
}
