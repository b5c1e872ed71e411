/*
 * Lays out, draws and handles touches for the home tab's content. Positions are recomputed on
 * every render from the screen height, shifted horizontally by dX and stored in the buttons, and
 * touchDown and touchUp then test against those stored bounds. The content is a profile card
 * showing name, team and rank, stats and options buttons, the play button, and a trophy counter.
 * After more than one win it also shows a messages button, four emote slots and an arena card;
 * once energy is unlocked it adds an energy counter. Starting a match goes through
 * playButtonPressed, then searchMatch, and ends when isSearchingForBattle reports back; the
 * playRequestSend flag blocks repeat requests in between.
 */
package priveno.game;

import priveno.Game;
import priveno.game.teams.data.Team;
import priveno.game.teams.data.User;
import priveno.screen.Screen;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class MainContent {
	/**
	 * Set while a battle search is outstanding; cleared only by isSearchingForBattle.
	 */
	private boolean playRequestSend;
	private Game g;
	
	private Button profile;
	private Button stats;
	private Button options;
	
	private TextButton play;
	
	private TextButton energyInfo;
	
	private TextButton arenaInfo;
	private Button arenaInfoBig;
	
	private Button messages;
	
	public MainContent(Game g) {
		playRequestSend = false;
		this.g = g;
		
		profile = new Button(-1);
		stats = new Button(-1);
		options = new Button(-1);
		
		play = new TextButton("Play", 4);
		
		energyInfo = new TextButton("i", 0);
		energyInfo.setMiddleTextMode();
		
		arenaInfo = new TextButton("i", 0);
		arenaInfo.setMiddleTextMode();
		arenaInfoBig = new Button(-1);
		
		messages = new Button(-1);
	}
	
	public void render(int BAR_HEIGHT, int dX) {
		// Spreads a third of the gap between real and nominal height above the content; a real
		// height of 2000 against 1800 gives an offset of about 66.7.
		float yExtra = (g.getRealHeight() - g.getHeight()) / 3f;
		
		profile.y = g.getHeight() * 3/100 + BAR_HEIGHT + yExtra;
		profile.w = g.getHeight() * 45 / 100;
		profile.h = g.getHeight() * 7/100;
		profile.x = g.getWidth() / 2 - profile.w / 2f + dX;
		
		Util.drawImageButton(g.r.buttons, profile, 1024, 256, 256, 256, 1/profile.getScale());
		
		messages.w = stats.w = options.w = (g.getHeight() * 65 / 1000f);
		messages.h = stats.h = options.h = (g.getHeight() * 65 / 1000f);
		stats.x = profile.x;
		// Aligns the options button with the profile card's right edge, and the stats button with
		// its left edge.
		options.x = profile.x + profile.w - options.w;
		
		stats.y = options.y = g.getHeight() * 12/100 + BAR_HEIGHT + yExtra;
		
		Util.drawImageButton(g.r.icons, stats, 768, 512, 128, 128, 1/stats.getScale());
		Util.drawImageButton(g.r.icons, options, 896, 384, 128, 128, 1/options.getScale());
		
		if(showFullInfo()) {
			messages.x = g.getWidth() / 2 - g.getHeight() * 14 / 100f + dX;
			messages.y = BAR_HEIGHT + g.getHeight() * 45/100f + yExtra;
			
			Util.drawImageButton(g.r.icons, messages, 1152, 128, 128, 128, 1/messages.getScale());
			
			float eX = g.getWidth() / 2 - g.getHeight() * 6 / 100f + dX;
			float eY = messages.y;
			float eW = g.getHeight() * 21 / 100f;
			float eH = messages.h;
			
			Util.drawScaledBackground128(g.r.icons, eX, eY, eW, eH, g.getHeight() * 20 / 1000, 512, 512, 60);
			
			float s = eH * 8f / 10f;
			
			float y = eY + eH / 2 - s / 2;
			
			// The four emote slots of size s sit side by side from -2s to +2s around the frame's
			// centre; with eH 100, s is 80 and the row is 320 wide.
			float emoteX1 = eX + eW / 2 - 2 * s;
			float emoteX2 = eX + eW / 2 - s;
			float emoteX3 = eX + eW / 2;
			float emoteX4 = eX + eW / 2 + s;
			
			Util.drawImage(g.r.emotes, emoteX1, y, s, s, Constants.emotes[g.data.getEmoteInSlot(0)], 0, 0.9f);
			Util.drawImage(g.r.emotes, emoteX2, y, s, s, Constants.emotes[g.data.getEmoteInSlot(1)], 0, 0.9f);
			Util.drawImage(g.r.emotes, emoteX3, y, s, s, Constants.emotes[g.data.getEmoteInSlot(2)], 0, 0.9f);
			Util.drawImage(g.r.emotes, emoteX4, y, s, s, Constants.emotes[g.data.getEmoteInSlot(3)], 0, 0.9f);
			
			float aW = g.getHeight() * 30 / 100f;
			// Keeps the arena image's 384:247 aspect ratio.
			float aH = aW * 247f/384f;
			float aX = g.getWidth() / 2 - aW * 47 / 100 + dX;
			float aY = BAR_HEIGHT + g.getHeight() * 24 / 100f + yExtra;
			
			arenaInfoBig.x = aX;
			arenaInfoBig.y = aY;
			arenaInfoBig.w = aW;
			arenaInfoBig.h = aH;
			
			// Each arena occupies a 247-pixel row of the fields sheet: arena 1 starts at y 0 and
			// arena 3 at 494.
			Util.drawImage(g.r.fields, aX, aY, aW, aH, 0, ((int) g.data.getArena() - 1) * 247, 384, 247);
			
			arenaInfo.s(g.getHeight() * 68 / 1000f);
			arenaInfo.x = aX + aW * 94/100 - arenaInfo.w;
			arenaInfo.y = aY + aW * 5 / 100;
			
			// The info badge is drawn by hand rather than through render, so its extra scale and
			// font size can be divided by arenaInfoBig's scale factor.
			Util.drawButton(arenaInfo.x, arenaInfo.y, arenaInfo.w, arenaInfo.h, arenaInfo.sX, arenaInfo.sY, (arenaInfo.extraScale) / arenaInfoBig.getScale());
			Util.drawFont(arenaInfo.h * (1/arenaInfoBig.getScale()) * 42 / 100, arenaInfo.x, arenaInfo.y + arenaInfo.h * 30 / 100, arenaInfo.w * 98 / 100, arenaInfo.getText(), 1, arenaInfo.r, arenaInfo.g, arenaInfo.b);
			
			Util.drawFont(g.getHeight() * 35/1000f, aX + aW * 15 / 100, aY + aW * 12/100, aW, Text.get("arena") + " " + g.data.getArena(), 8);
		}
		
		play.w = g.getHeight() * 28 / 100;
		play.h = g.getHeight() * 16 / 100;
		play.y = BAR_HEIGHT - (g.getHeight() / 13) + g.getHeight() * 65 / 100 + yExtra;
		play.centerX(dX, g);
		play.render();
		
		// Shrinks the profile rectangle about its centre by the same 1/scale factor used for its
		// image. For example, w 400 with scale 1.25 gives pW 320 and pX = x + 40, so the text
		// follows the card when pressed.
		float s = 1/profile.getScale();
		float pX = profile.x + profile.w / 2 - profile.w * s / 2;
		float pY = profile.y + profile.h / 2 - profile.h * s / 2;
		float pW = profile.w * s;
		float pH = profile.h * s;
		
		// A name of "-" means no name has been chosen yet; touchUp uses the same test to open the
		// name dialog.
		if(g.data.getName().equals("-")) {
			Util.drawFont(39*pH/100, pX + 110 * pH/100, pY + 34*pH/100, pW, Text.get("chooseAName"), 8);
			Util.drawImage(g.r.icons, pX + 3 * pH/100, pY, pH, pH, Constants.xp, 0, 0.8f);
		} else {
			Util.drawFont(36*pH/100, pX + 27*pH/100, pY + 36*pH/100, pW, g.data.getName(), 8);
			
			Team t = g.data.getTeamObject();
			
			if(t == null) {
				Util.drawTeamIcon(-1, pX + pW - 102 * pH/100, pY, pH, 0.8f, true);
				Util.drawFont(25*pH/100, pX, pY + 24*pH/100, 84 * pW/100, Text.get("noTeam"), 16);
				Util.drawFont(23*pH/100, pX, pY + 56*pH/100, 84 * pW/100, Text.get("noRank"), 16);
			} else {
				Util.drawTeamIcon(t.getIcon(), pX + pW - 102 * pH/100, pY, pH, 0.8f, true);
				Util.drawFont(25*pH/100, pX, pY + 24*pH/100, 84 * pW/100, t.getName(), 16);
				
				// Any rank not matched below is shown as member.
				String rank = Text.get("rank_member");
				if(g.data.getRank() == User.RANK_LEADER) {
					rank = Text.get("rank_leader");
				} else if(g.data.getRank() == User.RANK_COLEADER) {
					rank = Text.get("rank_coleader");
				} else if(g.data.getRank() == User.RANK_ELDER) {
					rank = Text.get("rank_elder");
				}
				
				Util.drawFont(23*pH/100, pX, pY + 56*pH/100, 84 * pW/100, rank , 16);
			}
		}
		
		// Sizes in this block use integer math in units of height/13.
		int sH = (g.getHeight() / 13) * 65/100;
		int sY = BAR_HEIGHT - (g.getHeight() / 13) + g.getHeight() * 205/1000 + (int) yExtra;
		
		int sW = (g.getHeight() / 13) * 22/10;
		int sX = g.getWidth() / 2 + dX + g.getHeight()  * 15/1000 - sW / 2;
		
		int sH2 = sH * 14/10;
		
		Util.drawButton(sX, sY, sW, sH, 1, 0);
		Util.drawImage(g.r.icons, sX - sH2 / 2, sH/2 + sY - sH2 / 2, sH2, sH2, Constants.trophy);
		
		Util.drawFont(g.getHeight() / 31f, sW/6 + sX, (g.getHeight() / 13) * 17/100 + sY, sW * 74/100, Util.format(g.data.getTrophies()), 16, 1, 1, 1);
		
		if(g.data.isEnergyUnlocked()) {
			int lH = (g.getHeight() / 13) * 65/100;
			int lY = BAR_HEIGHT - (g.getHeight() / 13) + g.getHeight() * 825/1000 + (int) yExtra;
			
			int lW = (g.getHeight() / 13) * 24/10;
			int lX = g.getWidth() / 2 + dX + g.getHeight()  * 5/1000 - lW / 2;
			
			int lH2 = lH * 14/10;
			
			// An empty energy counter uses a different button style.
			if(g.data.getEnergy() > 0) {
				Util.drawButton(lX - lH/15, lY, lW, lH, 1, 0);
			} else {
				Util.drawButton(lX - lH/15, lY, lW, lH, 3, 1);
			}
			Util.drawImage(g.r.icons, lX - lH2 / 2, lH/2 + lY - lH2 / 2, lH2, lH2, Constants.lightning, 0, 1.1f);
			
			// The shown maximum is the server's energy cap plus the player's upgrade level.
			Util.drawFont(g.getHeight() / 31f, lX, (g.getHeight() / 13) * 17/100 + lY, lW * 87/100f, g.data.getEnergy() + "/" + (ServerConfig.getMaxEnergyAmount() + g.data.moreEnergyUpgradeLevel), 1, 1, 1, 1);
			
			energyInfo.s(g.getHeight() * 68 / 1000f);
			energyInfo.x = lX + lW * 7/10f;
			energyInfo.y = lH/2 + lY - energyInfo.h * 48/100f;
			
			energyInfo.render();
		}
	}
	
	/**
	 * Both the drawing of the extra panels and their touchUp handling depend on this, which
	 * becomes true from the second win on.
	 */
	private boolean showFullInfo() {
		return g.data.matchesWon() > 1;
	}
	
	public void update(long deltaTime) {
		
	}
	
	public void touchDown(int X, int Y) {
		profile.touchDown(X, Y);
		stats.touchDown(X, Y);
		options.touchDown(X, Y);
		
		play.touchDown(X, Y);
		
		messages.touchDown(X, Y);
		
		arenaInfoBig.touchDown(X, Y);
		
		if(g.data.isEnergyUnlocked()) {
			energyInfo.touchDown(X, Y);
		}
	}
	
	public void touchUp(int X, int Y) {
		if(profile.touchUp(X, Y)) {
			if(g.data.getName().equals("-")) {
				g.dialogs.chooseNameDialog.open();
			} else {
				g.dialogs.playerInfoDialog.open(g.data.getTeamObject(), g.data.getPlayerObject());
				
				// Asks the server for the player's full data after the dialog opens, whenever the
				// cached player object reports it is incomplete.
				if(g.data.getPlayerObject().needsFullDataLoad()) {
					g.multiplayer.connection.sendString("T8" + g.data.getPlayerObject().getID());
				}
			}
		}
		
		if(stats.touchUp(X, Y)) {
			g.dialogs.statsDialog.open();
		}
		
		if(options.touchUp(X, Y)) {
			g.dialogs.optionsDialog.open();
		}
		
		if(play.touchUp(X, Y)) {
			playButtonPressed();
		}
		
		// Taps on the messages and arena panels are ignored while those panels are hidden.
		if(showFullInfo() && arenaInfoBig.touchUp(X, Y)) {
			g.dialogs.arenaOverviewDialog.open();
		}
		
		if(showFullInfo() && messages.touchUp(X, Y)) {
			g.dialogs.userMessagesDialog.open();
		}
		
		if(g.data.isEnergyUnlocked() && energyInfo.touchUp(X, Y)) {
			g.dialogs.yesNoOkDialog.openEnergyDialog();
		}
	}
	
	public void playButtonPressed() {
		// Only an energy of exactly zero opens the no-energy dialog; any other value starts a
		// search.
		if(g.data.getEnergy() == 0) {
			g.dialogs.yesNoOkDialog.openMatchNoEnergy();
		} else {
			searchMatch();
		}
	}
	
	public void searchMatch() {
		// Ignores repeated presses until the pending search is answered.
		if(!playRequestSend) {
			g.screens.openScreen(g.screens.matchMakingScreen, Screen.ANIMATION_NONE);
			playRequestSend = true;
			g.multiplayer.searchBattle();
		}
	}

	public void touchDragged(int X, int Y) {
		
	}
	
	/**
	 * Clears the pending flag whatever the outcome. A maintenance break shows a notice, and a
	 * failed search returns to the main screen.
	 */
	public void isSearchingForBattle(boolean success, boolean maintenancebreak) {
		playRequestSend = false;
		
		if(maintenancebreak) {
			g.dialogs.yesNoOkDialog.openText(Text.get("attention"),
					Text.get("maintenancebreakText"));
		}
		
		if(!success) {
			g.screens.openScreen(g.screens.mainScreen, Screen.ANIMATION_NONE);
		}
	}
}
