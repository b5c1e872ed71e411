/*
 * Shows the shop: it draws, updates and routes touch input to the panel selected by screen, but
 * only once the player's level reaches the configured unlock value. openScreen and closeScreen
 * remember the previous panel and restart a cross-fade, which render plays frame by frame by
 * drawing the old panel with a falling alpha under the new one. Until the shop is unlocked, render
 * shows only the required level and touch input is ignored, though touchUp still clears the scroll
 * locks of the barrel and defense panels.
 */
package priveno.game;

import priveno.Game;
import priveno.game.shop.ShopAdTokensPanel;
import priveno.game.shop.ShopBarrelPanel;
import priveno.game.shop.ShopDefensePanel;
import priveno.game.shop.ShopEmotesPanel;
import priveno.game.shop.ShopOverviewPanel;
import priveno.game.shop.ShopSpecialAbilitiesPanel;
import priveno.game.shop.ShopUpgradesPanel;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;

public class ShopContent {
	/**
	 * Ids that openScreen receives and the dispatch chains compare against; an id matching no
	 * constant draws and receives nothing.
	 */
	public static final int SCREEN_AD_TOKENS = 6;
	public static final int SCREEN_BARRELS = 1;
	public static final int SCREEN_DEFENSES = 2;
	public static final int SCREEN_EMOTES = 4;
	public static final int SCREEN_OVERVIEW = 0;
	public static final int SCREEN_SPECIAL_ABILITIES = 3;
	public static final int SCREEN_UPGRADES = 5;
	
	/**
	 * Frames left in the cross-fade, counting down from maxAnimation to 0; lastScreen is the panel
	 * fading out.
	 */
	private int animation;
	private int lastScreen;
	private Game g;
	private int screen = SCREEN_OVERVIEW;
	
	public ShopAdTokensPanel adTokensPanel;
	public ShopBarrelPanel barrelPanel;
	public ShopDefensePanel defensePanel;
	public ShopEmotesPanel emotesPanel;
	public ShopOverviewPanel overviewPanel;
	public ShopSpecialAbilitiesPanel abilitiesPanel;
	public ShopUpgradesPanel upgradesPanel;

	private final int maxAnimation = 4;
	
	public ShopContent(Game g) {
		this.g = g;
		this.overviewPanel = new ShopOverviewPanel(g);
		this.barrelPanel = new ShopBarrelPanel(g);
		this.defensePanel = new ShopDefensePanel(g);
		this.abilitiesPanel = new ShopSpecialAbilitiesPanel(g);
		this.emotesPanel = new ShopEmotesPanel(g);
		this.upgradesPanel = new ShopUpgradesPanel(g);
		this.adTokensPanel = new ShopAdTokensPanel(g);
	}
	
	public void closeScreen() {
		lastScreen = screen;
		screen = SCREEN_OVERVIEW;
		animation = maxAnimation;
	}

	/**
	 * The id is not validated, so an unknown id yields an empty shop until another screen is
	 * opened.
	 */
	public void openScreen(int screen) {
		lastScreen = this.screen;
		this.screen = screen;
		animation = maxAnimation;
	}
	
	/**
	 * The fade counts frames, not time. After openScreen sets 4, the next frames draw the old
	 * panel at alpha 0.75, 0.5, 0.25 and 0 and the new one at 0.25, 0.5, 0.75 and 1, and the frame
	 * after that draws only the new panel.
	 */
	public void render(int BAR_HEIGHT, int dX) {
		if(!shopUnlocked()) {
			// yExtra moves the locked-shop layout down by a third of the gap between the real and
			// the usable height.
			int yExtra = (g.getRealHeight() - g.getHeight()) / 3;
			int xpS = g.getHeight() * 12 / 100;
			int xpX = g.getWidth() / 2 + dX - xpS / 2;
			int xpY = g.getHeight() * 42 / 100 + yExtra;
			Util.drawXPLevel(xpX, xpY, xpS);
			// Shows the same value that shopUnlocked compares the level against.
			Util.drawXPLevel2(ServerConfig.getUpgradesUnlockedXP());

			Util.drawFont(g.getHeight() * 35 / 1000, dX, g.getHeight() * 35 / 100 + yExtra, g.getWidth(), Text.get("unlockedAt") + ":", 1, 0.1f, 0.45f, 1);
		}
		else {
			boolean fading = animation > 0;
			if(fading) {
				animation--;
				// The alpha is saved first and restored after both panels are drawn, so later
				// drawing is not left faded.
				g.renderer2D.saveOldAlpha2();
				g.renderer2D.setAlpha(animation / (float) maxAnimation);
				drawPanel(lastScreen, BAR_HEIGHT, dX);
				g.renderer2D.setAlpha(1 - animation / (float) maxAnimation);
			}

			drawPanel(screen, BAR_HEIGHT, dX);
			if(fading) {
				g.renderer2D.restoreOldAlpha2();
			}
		}
	}

	private void drawPanel(int screen, int BAR_HEIGHT, int dX) {
		if(screen == SCREEN_OVERVIEW) overviewPanel.render(BAR_HEIGHT, dX);
		else if(screen == SCREEN_BARRELS) barrelPanel.render(BAR_HEIGHT, dX);
		else if(screen == SCREEN_DEFENSES) defensePanel.render(BAR_HEIGHT, dX);
		else if(screen == SCREEN_SPECIAL_ABILITIES) abilitiesPanel.render(BAR_HEIGHT, dX);
		else if(screen == SCREEN_EMOTES) emotesPanel.render(BAR_HEIGHT, dX);
		else if(screen == SCREEN_UPGRADES) upgradesPanel.render(BAR_HEIGHT, dX);
		else if(screen == SCREEN_AD_TOKENS) adTokensPanel.render(BAR_HEIGHT, dX);
	}

	private boolean shopUnlocked() {
		return g.data.getLevel() >= ServerConfig.getUpgradesUnlockedXP();
	}
	
	public void update(long deltaTime) {
		// Only the overview, barrel and defense panels get per-frame updates, and all three update
		// whichever panel is showing.
		if(shopUnlocked()) {
			overviewPanel.update(deltaTime);
			barrelPanel.update(deltaTime);
			defensePanel.update(deltaTime);
		}
	}

	public void touchDown(int X, int Y) {
		if(shopUnlocked()) {
			if(screen == SCREEN_OVERVIEW) {
				overviewPanel.touchDown(X, Y);
			}
			else if(screen == SCREEN_BARRELS) {
				barrelPanel.touchDown(X, Y);
			}
			else if(screen == SCREEN_DEFENSES) {
				defensePanel.touchDown(X, Y);
			}
			else if(screen == SCREEN_SPECIAL_ABILITIES) {
				abilitiesPanel.touchDown(X, Y);
			}
			else if(screen == SCREEN_EMOTES) {
				emotesPanel.touchDown(X, Y);
			}
			else if(screen == SCREEN_UPGRADES) {
				upgradesPanel.touchDown(X, Y);
			}
			else if(screen == SCREEN_AD_TOKENS) {
				adTokensPanel.touchDown(X, Y);
			}
		}
	}

	public void touchUp(int X, int Y) {
		if(shopUnlocked()) {
			if(screen == SCREEN_OVERVIEW) {
				overviewPanel.touchUp(X, Y);
			}
			else if(screen == SCREEN_BARRELS) {
				barrelPanel.touchUp(X, Y);
			}
			else if(screen == SCREEN_DEFENSES) {
				defensePanel.touchUp(X, Y);
			}
			else if(screen == SCREEN_SPECIAL_ABILITIES) {
				abilitiesPanel.touchUp(X, Y);
			}
			else if(screen == SCREEN_EMOTES) {
				emotesPanel.touchUp(X, Y);
			}
			else if(screen == SCREEN_UPGRADES) {
				upgradesPanel.touchUp(X, Y);
			}
			else if(screen == SCREEN_AD_TOKENS) {
				adTokensPanel.touchUp(X, Y);
			}
		}

		// Runs on every touch release, even while the shop is locked or another panel is showing.
		barrelPanel.resetScrollLock();
		defensePanel.resetScrollLock();
	}

	public void touchDragged(int X, int Y) {
		if(shopUnlocked()) {
			if(screen == SCREEN_OVERVIEW) {
				overviewPanel.touchDragged(X, Y);
			}
			else if(screen == SCREEN_BARRELS) {
				barrelPanel.touchDragged(X, Y);
			}
			else if(screen == SCREEN_DEFENSES) {
				defensePanel.touchDragged(X, Y);
			}
			else if(screen == SCREEN_SPECIAL_ABILITIES) {
				abilitiesPanel.touchDragged(X, Y);
			}
			else if(screen == SCREEN_EMOTES) {
				emotesPanel.touchDragged(X, Y);
			}
			else if(screen == SCREEN_UPGRADES) {
				upgradesPanel.touchDragged(X, Y);
			}
			else if(screen == SCREEN_AD_TOKENS) {
				adTokensPanel.touchDragged(X, Y);
			}
		}
	}

	public boolean shouldScrollHorizontal() {
		// Panels other than barrels and defenses always allow horizontal scrolling.
		boolean result = true;
		if(screen == SCREEN_BARRELS) {
			result = barrelPanel.shouldScrollHorizontal();
		}
		else if(screen == SCREEN_DEFENSES) {
			result = defensePanel.shouldScrollHorizontal();
		}
		
		return result;
	}

	public void onBackPressed() {
		// Back always returns to the overview, even from the overview itself, which restarts the
		// fade with the overview on both sides.
		closeScreen();
	}
}
