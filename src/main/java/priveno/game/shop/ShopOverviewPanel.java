/*
 * Draws the shop's entry menu and sends taps on it to the matching shop screen. render lays out
 * every button from the current screen height and a horizontal offset, then draws two large tiles
 * side by side (barrels, defenses) with four full-width rows beneath them (emotes, upgrades, ad
 * tokens, special abilities). Each of the four rows unlocks once the player's level reaches its
 * own ServerConfig threshold. A locked row is drawn in the pressed style and shows the required
 * level instead of its icon and label. Button bounds are assigned only in render, so touchDown and
 * touchUp hit-test against the last rendered frame's layout.
 */
package priveno.game.shop;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.game.ShopContent;
import priveno.game.gameobjects.BarrelDrawer;
import priveno.game.gameobjects.DefenseDrawer;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;

public class ShopOverviewPanel {
	
	private Game g;
	
	/**
	 * All six bounds stay at their initial values until the first render call sets them.
	 */
	private Button barrels, defenses, special, emotes, upgrades, adTokens;
	
	public ShopOverviewPanel(final Game g) {
		this.g = g;
		
		barrels = new Button(-1);
		defenses = new Button(-1);
		special = new Button(-1);
		emotes = new Button(-1);
		upgrades = new Button(-1);
		adTokens = new Button(-1);
	}
	
	/**
	 * BAR_HEIGHT pushes the whole layout down below a bar above it, and dX shifts it sideways.
	 * Every size scales with screen height, so at a height of 1000 each tile is 220 by 160 and
	 * starts at y = 40 + BAR_HEIGHT.
	 */
	public void render(int BAR_HEIGHT, int dX) {
		barrels.w = defenses.w = g.getHeight() * 22 / 100;
		barrels.h = defenses.h = g.getHeight() * 16 / 100;
		barrels.y = defenses.y = g.getHeight() * 4 / 100 + BAR_HEIGHT;
		// The two tiles sit on either side of the centre line, each 1% of the height away from it,
		// which leaves a 2% gap between them.
		barrels.x = g.getWidth() / 2 - barrels.w - g.getHeight() / 100 + dX;
		defenses.x = g.getWidth() / 2 + g.getHeight() / 100 + dX;
		
		adTokens.x = special.x = emotes.x = upgrades.x = barrels.x;
		// Each row is as wide as both tiles plus the gap, so its edges line up with the tiles'
		// outer edges: 2 * 220 + 20 = 460 at a height of 1000.
		adTokens.w = special.w = emotes.w = upgrades.w = defenses.w * 2 + g.getHeight() * 2 / 100;
		adTokens.h = special.h = emotes.h = upgrades.h = g.getHeight() * 10 / 100;
		// Rows start every 12% of the height and are 10% tall, leaving 2% gaps. The tiles end at
		// 4% + 16% = 20%, so the first row at 22% keeps the same gap.
		emotes.y = g.getHeight() * 22 / 100 + BAR_HEIGHT;
		upgrades.y = g.getHeight() * 34 / 100 + BAR_HEIGHT;
		adTokens.y = g.getHeight() * 46 / 100 + BAR_HEIGHT;
		special.y = g.getHeight() * 58 / 100 + BAR_HEIGHT;
		
		if (barrels.isPressed) {
			// The source x offset picks the sprite: 256 is the pressed look and 0 is the normal
			// one.
			Util.drawScaledBackground(g.r.buttons, barrels.x, barrels.y, barrels.w, barrels.h, g.getHeight() * 19 / 1000, 256, 768, 50);
		} else {
			Util.drawScaledBackground(g.r.buttons, barrels.x, barrels.y, barrels.w, barrels.h, g.getHeight() * 19 / 1000, 0, 768, 50);
		}
		
		if (defenses.isPressed) {
			Util.drawScaledBackground(g.r.buttons, defenses.x, defenses.y, defenses.w, defenses.h, g.getHeight() * 19 / 1000, 256, 768, 50);
		} else {
			Util.drawScaledBackground(g.r.buttons, defenses.x, defenses.y, defenses.w, defenses.h, g.getHeight() * 19 / 1000, 0, 768, 50);
		}
		
		// Variant 1 is used both while the row is pressed and while it is locked, so a locked row
		// looks held down.
		if (!emotes.isPressed && emotesUnlocked()) {
			Util.drawButton(emotes, 0, 3);
		} else {
			Util.drawButton(emotes, 1, 3);
		}
		if (!special.isPressed && specialAbilitiesUnlocked()) {
			Util.drawButton(special, 0, 3);
		} else {
			Util.drawButton(special, 1, 3);
		}
		if (!upgrades.isPressed && upgradesUnlocked()) {
			Util.drawButton(upgrades, 0, 3);
		} else {
			Util.drawButton(upgrades, 1, 3);
		}
		if (!adTokens.isPressed && adTokensUnlocked()) {
			Util.drawButton(adTokens, 0, 3);
		} else {
			Util.drawButton(adTokens, 1, 3);
		}
		
		// The preview is a square the size of the tile's height, centred near 55% of the tile's
		// width and lifted by 14% of its height so the label fits below.
		BarrelDrawer.drawBarrelPreview(g, barrels.x - barrels.h / 2f + barrels.w * 55 / 100f,
				barrels.y - barrels.h * 14 / 100f, barrels.h, barrels.h, 0, 0.5f, 0f);
		
		DefenseDrawer.drawDefensePreview(g, defenses.x - defenses.h / 2f + defenses.w * 50 / 100f,
				defenses.y - barrels.h * 14 / 100f, defenses.h, defenses.h, 0, 0.5f);
		
		if (emotesUnlocked()) {
			Util.drawImage(g.r.emotes, emotes.x, emotes.y, emotes.h, emotes.h, Constants.emotes[0], 0f, 0.75f);
		}
		if (upgradesUnlocked()) {
			Util.drawImage(g.r.icons, upgrades.x, upgrades.y, upgrades.h, upgrades.h, Constants.magnets, 0f, 0.71f);
		}
		if (adTokensUnlocked()) {
			Util.drawImage(g.r.icons, adTokens.x, adTokens.y, adTokens.h, adTokens.h, Constants.adTokens, 0f, 0.71f);
		}
		if (specialAbilitiesUnlocked()) {
			Util.drawImage(g.r.abilities, special.x, special.y, special.h, special.h,
					512, 256, 256, 256, 0f, 0.75f);
		}
		
		// Every label takes its font size from the barrels width, so all the texts match in size.
		Util.drawFont(barrels.w * 12 / 100f, barrels.x, barrels.y + barrels.h * 72 / 100f, barrels.w, Text.get("barrels"));
		Util.drawFont(barrels.w * 12 / 100f, defenses.x, defenses.y + defenses.h * 72 / 100f, defenses.w, Text.get("defenses"));
		if (emotesUnlocked()) {
			Util.drawFont(barrels.w * 12 / 100f, emotes.x, emotes.y + emotes.h * 40 / 100f, emotes.w, Text.get("emotes"));
		}
		if (specialAbilitiesUnlocked()) {
			Util.drawFont(barrels.w * 12 / 100f, special.x, special.y + special.h * 40 / 100f, special.w, Text.get("abilities"));
		}
		if (upgradesUnlocked()) {
			Util.drawFont(barrels.w * 12 / 100f, upgrades.x, upgrades.y + upgrades.h * 40 / 100f, upgrades.w, Text.get("upgrades"));
		}
		if (adTokensUnlocked()) {
			Util.drawFont(barrels.w * 12 / 100f, adTokens.x, adTokens.y + adTokens.h * 40 / 100f, adTokens.w,
					"Ad Tokens");
		}
		
		// The returned layout width is used to place the level badge just to the right of the
		// centred text.
		if (!emotesUnlocked()) {
			GlyphLayout l = Util.drawFont(barrels.w * 12 / 100f, emotes.x - emotes.w * 5 / 100f,
					emotes.y + emotes.h * 40 / 100f, emotes.w, Text.get("unlockedAt") + ":");
			
			Util.drawXPLevel(emotes.x + emotes.w * 42 / 100f + l.width / 2f, emotes.y, emotes.h, 0.7f);
			Util.drawXPLevel2(ServerConfig.getEmoteUpgradesUnlockedXP());
		}
		
		if (!specialAbilitiesUnlocked()) {
			GlyphLayout l = Util.drawFont(barrels.w * 12 / 100f, special.x - special.w * 5 / 100f,
					special.y + special.h * 40 / 100f, special.w, Text.get("unlockedAt") + ":");
			
			Util.drawXPLevel(special.x + special.w * 42 / 100f + l.width / 2f, special.y, special.h, 0.7f);
			Util.drawXPLevel2(ServerConfig.getSpecialEventsUnlockedXP());
		}
		
		if (!upgradesUnlocked()) {
			GlyphLayout l = Util.drawFont(barrels.w * 12 / 100f, upgrades.x - upgrades.w * 5 / 100f,
					upgrades.y + upgrades.h * 40 / 100f, upgrades.w, Text.get("unlockedAt") + ":");
			
			Util.drawXPLevel(upgrades.x + upgrades.w * 42 / 100f + l.width / 2f, upgrades.y, upgrades.h, 0.7f);
			Util.drawXPLevel2(ServerConfig.getSpecialUpgradesUnlockedXP());
		}
		
		if (!adTokensUnlocked()) {
			GlyphLayout l = Util.drawFont(barrels.w * 12 / 100f, adTokens.x - adTokens.w * 5 / 100f,
					adTokens.y + adTokens.h * 40 / 100f, adTokens.w, Text.get("unlockedAt") + ":");
			
			Util.drawXPLevel(adTokens.x + adTokens.w * 42 / 100f + l.width / 2f, adTokens.y, adTokens.h, 0.7f);
			Util.drawXPLevel2(ServerConfig.getAdTokensUnlockedXP());
		}
	}
	
	public void update(long deltaTime) {
		
	}
	
	/**
	 * The level is read on every call, so a level-up takes effect on the next frame and the next
	 * tap.
	 */
	private boolean emotesUnlocked() {
		return g.data.getLevel() >= ServerConfig.getEmoteUpgradesUnlockedXP();
	}
	
	private boolean specialAbilitiesUnlocked() {
		return g.data.getLevel() >= ServerConfig.getSpecialEventsUnlockedXP();
	}
	
	private boolean upgradesUnlocked() {
		return g.data.getLevel() >= ServerConfig.getSpecialUpgradesUnlockedXP();
	}
	
	private boolean adTokensUnlocked() {
		return g.data.getLevel() >= ServerConfig.getAdTokensUnlockedXP();
	}
	
	/**
	 * Every button gets the press, locked ones included, but render shows a locked row as pressed
	 * either way.
	 */
	public void touchDown(int X, int Y) {
		barrels.touchDown(X, Y);
		defenses.touchDown(X, Y);
		special.touchDown(X, Y);
		emotes.touchDown(X, Y);
		upgrades.touchDown(X, Y);
		adTokens.touchDown(X, Y);
	}
	
	/**
	 * Barrels and defenses always open; the other rows re-check their unlock level here, so a
	 * press recorded on a locked row does nothing.
	 */
	public void touchUp(int X, int Y) {
		if (barrels.touchUp(X, Y))
			g.screens.mainScreen.shopContent.openScreen(ShopContent.SCREEN_BARRELS);
		if (defenses.touchUp(X, Y))
			g.screens.mainScreen.shopContent.openScreen(ShopContent.SCREEN_DEFENSES);
		if (specialAbilitiesUnlocked() && special.touchUp(X, Y))
			g.screens.mainScreen.shopContent.openScreen(ShopContent.SCREEN_SPECIAL_ABILITIES);
		
		if (emotesUnlocked() && emotes.touchUp(X, Y))
			g.screens.mainScreen.shopContent.openScreen(ShopContent.SCREEN_EMOTES);
		if (upgradesUnlocked() && upgrades.touchUp(X, Y))
			g.screens.mainScreen.shopContent.openScreen(ShopContent.SCREEN_UPGRADES);
		
		if (adTokensUnlocked() && adTokens.touchUp(X, Y))
			g.screens.mainScreen.shopContent.openScreen(ShopContent.SCREEN_AD_TOKENS);
	}
	
	public void touchDragged(int X, int Y) {
		
	}
	
}
