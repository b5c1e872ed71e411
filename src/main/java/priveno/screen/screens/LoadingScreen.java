/*
 * Draws the startup screen, with a title, a label and an animated bar cut from regions of the
 * "loading" texture. update requests that texture once, then requests the "atlas" once the bar
 * animation is complete. When the atlas reports loaded, the loader is deactivated and dataLoaded
 * is set. changeToGameScreenAfterLoading only stores match data and a flag for other code to read.
 */
package priveno.screen.screens;

import com.badlogic.gdx.graphics.Texture;

import priveno.Game;
import priveno.screen.Screen;
import priveno.util.Text;
import priveno.util.Util;

public class LoadingScreen extends Screen {

	/**
	 * Grows by 4 per render until it reaches 100, so the bar fills in 25 frames.
	 */
	private float loadingScreenAnimation = 0;
	private final int maxLoadingScreenAnimation = 100;
	private boolean loadTexturePending = true, loadAtlasPending = true;

	public boolean dataLoaded = false;
	public String matchData;

	public boolean openGameScreen;

	public LoadingScreen(Game game) {
		super(game);
	}

	@Override
	public void render() {
		super.render();
		// Stays null until the load requested in update has finished, so nothing is drawn on the
		// first frames.
		Texture loading = g.r.getTexture("loading");
		if (loading != null) {
			// render loading screen
			int yExtra = (g.getRealHeight()-g.getHeight())/2;

			if (loadingScreenAnimation < maxLoadingScreenAnimation)
				loadingScreenAnimation += 4;
			float progress = loadingScreenAnimation / maxLoadingScreenAnimation;

			int w = g.getHeight() * 40 / 100;
			int h = g.getHeight() * 5 / 100;
			int x = g.getWidth() / 2 - w / 2;
			int y = g.getHeight() * 65 / 100 + yExtra;

			Util.drawImage(loading, 0, 0, g.getWidth(), g.getRealHeight(), 1, 1, 1, 1, 0, 1);
			Util.drawImage(loading, x, y, w, h, 130, 124, 1, 1, 0, 1); // Background of loading bar

			int barW1 = h * 17 / 10;
			// Slides the six bar segments, 5*barW1 + h wide in all, from left of the bar toward
			// its right end. For a height of 1000: w = 400, h = 50, barW1 = 85, so progressX runs
			// from -459 at progress 0 to 404 - 459 = -55 at progress 1.
			int progressX = (int) (w * progress * 1.01f - barW1 * 5.4f);

			Util.drawImage(loading, x + progressX, y, barW1, h, 0, 128, 219, 128, 0, 1);
			Util.drawImage(loading, x + barW1 + progressX, y, barW1, h, 0, 128, 219, 128, 0, 1);
			Util.drawImage(loading, 2 * barW1 + x + progressX, y, barW1, h, 0, 128, 219, 128, 0, 1);
			Util.drawImage(loading, 3 * barW1 + x + progressX, y, barW1, h, 0, 128, 219, 128, 0, 1);
			Util.drawImage(loading, 4 * barW1 + x + progressX, y, barW1, h, 0, 128, 219, 128, 0, 1);
			Util.drawImage(loading, 5 * barW1 + x + progressX, y, h, h, 220, 128, 128, 128, 0, 1);

			Util.drawImage(loading, x, y, h / 2, h, 0, 0, 64, 128, 0, 1);
			Util.drawImage(loading, x + w - h / 2, y, h / 2, h, 64, 0, 64, 128, 0, 1);

			// These two strips fill the screen to the left and right of the bar, hiding any
			// segment that slides outside it.
			Util.drawImage(loading, 0, 0, x, g.getHeight(), 1, 1, 1, 1, 0, 1);
			Util.drawImage(loading, x + w, 0, g.getWidth() - x - w, g.getHeight(), 1, 1, 1, 1, 0, 1);

			Util.drawFont(g.getHeight() * 7 / 100f, 0, g.getHeight() * 10 / 100 + yExtra, g.getWidth(), Text.get("title"), 1, 0.129f, 0.854f, 0.462f);
			Util.drawFont(g.getHeight() * 3 / 100f, 0, g.getHeight() * 57 / 100 + yExtra, g.getWidth(), Text.get("loading"));
		}
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
		if (loadTexturePending) {
			loadTexturePending = false;
			g.r.loadTexture("loading");
		}
		if (!dataLoaded) {
			// The atlas is requested only after the bar animation finishes, and only once via
			// loadAtlasPending.
			if (loadingScreenAnimation >= maxLoadingScreenAnimation) {
				if (loadAtlasPending) {
					loadAtlasPending = false;
					g.r.loadAtlas("atlas");

				}
				// The loader is deactivated only after the atlas reports loaded, and dataLoaded is
				// set in the same step.
				if (g.r.atlasHasBeenLoaded()) {
					g.r.deactivate();
					dataLoaded = true;
				}
			}
		}
	}

	/**
	 * Stores the match data and raises a flag; this method does not switch screens itself.
	 */
	public void changeToGameScreenAfterLoading(String matchData) {
		this.matchData = matchData;
		openGameScreen = true;
	}

	@Override
	public void touchDown(int x, int y) {
	}

	@Override
	public void touchUp(int x, int y) {
	}

	@Override
	public void touchDragged(int x, int y) {
	}
}
