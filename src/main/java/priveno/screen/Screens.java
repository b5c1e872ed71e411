/*
 * Builds one instance of each screen and the matchmaking popup, keeps the active screen as an
 * index into a fixed array, and forwards frame and touch events to it. Each render call updates
 * and draws the active screen, then updates and draws the popup over it. While the matchmaking
 * message is shown, the popup gets the first chance at touches.
 */
package priveno.screen;

import priveno.Game;
import priveno.game.MatchmakingPopup;
import priveno.screen.screens.GameScreen;
import priveno.screen.screens.LoadingScreen;
import priveno.screen.screens.MainScreen;
import priveno.screen.screens.MatchMakingScreen;
import priveno.screen.screens.MatchReplayScreen;

public class Screens {

	private Game game;

	public LoadingScreen loadingScreen;
	public MainScreen mainScreen;
	public MatchMakingScreen matchMakingScreen;
	public GameScreen gameScreen;
	public MatchReplayScreen replayScreen;

	public MatchmakingPopup matchmakingPopup;

	private Screen[] screens;
	/**
	 * Starts at 0, which is loadingScreen because it is first in the array.
	 */
	private int activeScreen;

	public Screens(Game game) {
		this.game = game;
		loadingScreen = new LoadingScreen(game);
		mainScreen = new MainScreen(game);
		matchMakingScreen = new MatchMakingScreen(game);
		gameScreen = new GameScreen(game);
		replayScreen = new MatchReplayScreen(game);
		matchmakingPopup = new MatchmakingPopup(game);

		screens = new Screen[] {loadingScreen, mainScreen, matchMakingScreen, gameScreen, replayScreen};
	}

	/**
	 * The screen is matched by identity, so a screen that is not in the array leaves the active
	 * screen unchanged and is not opened. The animation argument is not read.
	 */
	public void openScreen(Screen screen, int animation) {
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == screen) {
				this.activeScreen = i;
				screen.open();
				break;
			}
		}
	}

	public Screen getActiveScreen() {
		return screens[activeScreen];
	}

	public void render() {
		// A fixed 17 is passed as the frame time instead of a measured delta.
		getActiveScreen().update(17);
		getActiveScreen().render();
		this.matchmakingPopup.update(game.data.showMatchMakingMessage());
		this.matchmakingPopup.render();
	}

	public void touchDown(int x, int y) {
		// The active screen gets the touch unless the popup is showing and its touchDown returns
		// true.
		if (!(game.data.showMatchMakingMessage() && this.matchmakingPopup.touchDown(x, y))) {
			getActiveScreen().touchDown(x, y);
		}
	}

	public void touchUp(int x, int y) {
		if (game.data.showMatchMakingMessage()) {
			this.matchmakingPopup.touchUp(x, y);
		} else {
			// When the popup is hidden it still gets a touchUp, but at a point far off screen that
			// no on-screen control covers.
			this.matchmakingPopup.touchUp(-100000, -100000);
		}
		getActiveScreen().touchUp(x, y);
	}

	public void touchDragged(int x, int y) {
		getActiveScreen().touchDragged(x, y);
	}

	public void dispose() {
		
	}

}
