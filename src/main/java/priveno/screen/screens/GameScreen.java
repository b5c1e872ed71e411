/*
 * Runs the in-match screen. It draws two stacked playing fields and a HUD with health bars, a
 * scrap counter and action buttons, plus an optional tutorial overlay and the end-of-battle result
 * panel. It routes touches to those buttons, the object selector and defense placement. Server
 * data comes in through two methods: setMatchData sets up the arena textures and starts the Match,
 * and battleCommandReceived hands each command to the Match. Outgoing commands go through
 * sendBattleCommand. Each update advances the Match, and render draws from its state while
 * recomputing the shared layout fields that later draw steps read, so the draw methods rely on the
 * order render calls them in.
 */
package priveno.screen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.util.ArrayList;

import priveno.Game;
import priveno.datatypes.SafeValue;
import priveno.game.GameObjectSelector;
import priveno.game.Match;
import priveno.game.gameobjects.DefensePosition;
import priveno.game.gameobjects.ScrapAnimation;
import priveno.screen.Screen;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.LeisteAnimation;
import priveno.util.gui.TextButton;

public class GameScreen extends Screen {

	// arena
	private Texture arenaTexture;
	private Texture wayTexture;
	/**
	 * Set by setMatchData when textures must be fetched. render then requests both loads once and
	 * clears the flag, and polls getTexture on the frames that follow.
	 */
	private boolean loadTexture = false;

	/**
	 * Texture names are "fields/field" plus these ids. arenaID is the player's arena minus one,
	 * and wayID is the field type from the match data.
	 */
	private String arenaID = "0";
	private String wayID = "A";

	// HUD
	private int healthY;
	private int healthH;
	private int healthW;

	/**
	 * Layout of the two fields and the bands around them. renderMatch sets fieldY1 and fieldY2
	 * including the extra real screen height. drawUI resets them to the compact layout at the end
	 * of each frame, and the next renderMatch starts from those values.
	 */
	private int fieldW;
	private int fieldH;
	private int fieldX;
	private int fieldY1;
	private int fieldY2;
	private int leisteH1;
	private int leisteH2;
	private int borderH;

	/**
	 * Scrap panel position and width, set by drawScrap and read by drawText so the counter text
	 * lines up with the panel.
	 */
	private int scrapX2;
	private int scrapW2;

	/**
	 * True while the four emote buttons replace the action row. It is cleared by any touchUp, by a
	 * touchDown outside all four emote buttons, or by back.
	 */
	private boolean selectEmotes = false;

	// tutorial
	private boolean isTutorial;
	/**
	 * Counts drawTutorial calls made on the scrap production or win step. It resets to 0 on any
	 * other step, and registerClickTutorial only advances those two steps after more than 180 such
	 * frames.
	 */
	private int tutorialCounter = 0;
	/**
	 * Current tutorial step, 0 outside the tutorial. setMatchData starts it at 1, and touches and
	 * the register methods advance it. Once it passes 6, drawTutorial ends the tutorial.
	 */
	private int tutorialProgress = 0;
	private final int TUTORIAL_OPEN_BARREL_MENU = 1;
	private final int TUTORIAL_SEND_BARREL = 2;
	private final int TUTORIAL_SCRAP_PRODUCION = 3;
	private final int TUTORIAL_OPEN_DEFENSE_MENU = 4;
	private final int TUTORIAL_PLACE_DEFENSE = 5;
	private final int TUTORIAL_WIN_MATCH = 6;

	// Result
	public boolean showBattleResult = false;
	/**
	 * Any value other than these two is shown as a draw.
	 */
	private int result; // 0= lost 1= won
	private int deltaTrophies;
	private int deltaTrophiesEnemy;
	/**
	 * Marked volatile because doubleReward's background thread doubles these and sets
	 * rewardsDoubled while the render thread reads them.
	 */
	private volatile int brickReward;
	private volatile int magnetReward;
	private final int RESULT_LOST = 0;
	private final int RESULT_WON = 1;
	private volatile boolean rewardsDoubled;

	// data
	public SafeValue scrapSpent = new SafeValue(0L);

	// GUI
	private Button defense = new Button(6);
	private Button barrel = new Button(5);
	private Button emotes = new Button(7);
	private Button abilities = new Button(8);

	private Button emote1 = new Button(-1);
	private Button emote2 = new Button(-1);
	private Button emote3 = new Button(-1);
	private Button emote4 = new Button(-1);

	/**
	 * Result panel buttons. drawBattleResult positions them each frame and swaps the double-reward
	 * label depending on ad tokens.
	 */
	private TextButton battleEndOk = new TextButton(Text.get("ok"), 0);
	private TextButton battleEndDoubleReward = new TextButton(Text.get("doubleReward"), 3);

	private Match match = new Match();

	public GameObjectSelector selector;
	/**
	 * Pending "-amount" popups under the scrap counter. removeScrap adds them and drawText removes
	 * them once they finish.
	 */
	private ArrayList<ScrapAnimation> scrapAnimation;
	public DefensePosition defensePosition;

	/**
	 * Smoothing for the health bars: drawUI feeds each the current health/max ratio and draws
	 * getValue() instead of the raw ratio.
	 */
	private LeisteAnimation opponentHealthBar;
	private LeisteAnimation myHealthBar;

	public GameScreen(Game game) {
		super(game);
		selector = new GameObjectSelector(game);
		scrapAnimation = new ArrayList<ScrapAnimation>();
		defensePosition = new DefensePosition(game);
		opponentHealthBar = new LeisteAnimation();
		myHealthBar = new LeisteAnimation();
	}

	@Override
	public void render() {
		super.render();

		Util.fillRect(0, 0, g.getWidth(), g.getHeight(), (byte) 2, 2);

		// Textures go through three stages. While loadTexture is set, loads are requested and no
		// match is drawn. Each later frame then polls getTexture until both exist, and calls
		// deactivate on the frame they both appear. Only after that are the three match passes
		// drawn, so until loading ends only the background fill shows.
		if (loadTexture) {
			g.r.loadTexture("fields/field" + arenaID);
			g.r.loadTexture("fields/field" + wayID);
			loadTexture = false;
		} else {
			if (arenaTexture == null || wayTexture == null) {
				arenaTexture = g.r.getTexture("fields/field" + arenaID);
				wayTexture = g.r.getTexture("fields/field" + wayID);

				if (arenaTexture != null && wayTexture != null)
					g.r.deactivate();
			} else {
				// Order matters: the fields come first, then the shadows and opaque masks over the
				// margins, then the HUD, overlays and result panel on top.
				renderMatch();
				renderMatch1b();
				renderMatch2();
			}
		}
	}

	private void renderMatch() {
		// Extra pixels of real height beyond the logical height. One third goes above the top
		// field, one third widens the gap between the fields, and the rest stays below.
		int yDifference = g.getRealHeight() - g.getHeight();

		// Uses the bar and border heights left by drawUI on the previous frame. With a logical
		// height of 1000 that is (1000-80-80-10)/2 = 415, and the width is 415*9/7 = 533, matching
		// the 9:7 ratio of the 1152x896 source region drawn below.
		fieldH = (g.getHeight() - leisteH1 - leisteH2 - borderH) / 2;
		fieldW = fieldH * 9 / 7;
		fieldX = g.getWidth() / 2 - fieldW / 2;
		fieldY1 = leisteH1 + yDifference / 3;
		fieldY2 = leisteH1 + fieldH + borderH + yDifference * 2 / 3;

		leisteH1 = g.getHeight() * 80 / 1000;
		leisteH2 = g.getHeight() * 80 / 1000;
		// borderH becomes the real gap between the fields, including the extra third, so
		// renderMatch1b's fill covers the whole gap.
		borderH = fieldY2 - fieldY1 - fieldH;

		// first field
		if (arenaTexture != null) {
			// While the opponent-blind effect is active, the top field's textures and objects use
			// the black shader. The shader is reset right after each image so later draws are
			// unaffected.
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.setBlackShader();
			Util.drawImage(arenaTexture, fieldX, fieldY1, fieldW, fieldH, 0, 0, 1152, 896, 0, 1);
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.resetShader();
		}
		if (wayTexture != null) {
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.setBlackShader();
			Util.drawImage(wayTexture, fieldX, fieldY1, fieldW, fieldH, 0, 0, 1152, 896, 0, 1);
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.resetShader();
		}

		// fields[1] is drawn into the top half and fields[0] into the bottom half.
		if (match != null && match.fields != null && match.fields[1] != null)
			match.fields[1].draw(g, fieldX, fieldY1, fieldW, fieldH, getMatch().isBlindOpponentActive());

		// second Field
		if (arenaTexture != null) {
			Util.drawImage(arenaTexture, fieldX, fieldY2, fieldW, fieldH, 0, 0, 1152, 896, 0, 1);
		}
		if (wayTexture != null) {
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.setBlackShader();
			Util.drawImage(wayTexture, fieldX, fieldY2, fieldW, fieldH, 0, 0, 1152, 896, 0, 1);
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.resetShader();
		}

		if (match != null && match.fields != null && match.fields[0] != null)
			match.fields[0].draw(g, fieldX, fieldY2, fieldW, fieldH, getMatch().isBlindOpponentActive());
	}

	private void renderMatch1b() {
		// Shadow strips are one fifth of the top bar's height. The opaque fills after them cover
		// the side margins, the band above the top field and the gap between the fields.
		int sH = leisteH1 / 5;
		// shadow middle line
		Util.drawImage(g.r.shadow, 0, fieldY1, g.getWidth(), sH, 0, 0, 128, 32);
		Util.drawImage(g.r.shadow, 0, fieldY2 + fieldH - sH, g.getWidth(), sH, 0, 32, 128, 32);

		// shadow around fields
		Util.drawImage(g.r.shadow, 0, fieldY1 + fieldH - sH, g.getWidth(), sH, 0, 32, 128, 32);
		Util.drawImage(g.r.shadow, 0, fieldY1 + fieldH + borderH, g.getWidth(), sH, 0, 0, 128, 32);

		Util.fillRect(0, 0, fieldX, g.getRealHeight(), (byte) 7, 0);
		Util.fillRect(g.getWidth() - fieldX, 0, fieldX, g.getRealHeight(), (byte) 7, 0);
		Util.drawImage(g.r.shadow2, fieldX, 0, sH, g.getRealHeight(), 0, 0, 32, 128);
		Util.drawImage(g.r.shadow2, g.getWidth() - fieldX - sH, 0, sH, g.getRealHeight(), 32, 0, 32, 128);

		Util.fillRect(0, fieldY1 + fieldH, g.getWidth(), borderH, (byte) 7, 0);
		Util.fillRect(0, 0, g.getWidth(), fieldY1, (byte) 7, 0);
	}

	private void renderMatch2() {
		drawEmotes();

		// Half the space left below the bottom field after the bar height, used to centre the
		// button row vertically.
		int yExtraButtons = (g.getRealHeight() - fieldY2 - fieldH - leisteH2) / 2;

		abilities.s(leisteH2);
		emotes.s(leisteH2);
		defense.s(leisteH2);
		barrel.s(leisteH2);
		abilities.y = barrel.y = defense.y = emotes.y = fieldY2 + fieldH + yExtraButtons;

		emote1.s(leisteH2);
		emote2.s(leisteH2);
		emote3.s(leisteH2);
		emote4.s(leisteH2);
		emote1.y = emote2.y = emote3.y = emote4.y = fieldY2 + fieldH + yExtraButtons;

		// Horizontal button positions depend on which optional buttons exist. With abilities
		// available, the emotes button leaves the bottom row and sits at the right at mid-screen
		// height.
		if (g.data.abilitiesAvailable()) {
			abilities.x = g.getWidth() * 83 / 100;
			defense.x = g.getWidth() * 42 / 100;
			barrel.x = g.getWidth() * 63 / 100;
			emotes.x = g.getWidth() * 87 / 100;
			emotes.y = g.getRealHeight() / 2 - emotes.h / 2;
		} else if (g.data.emotesAvailable()) {
			defense.x = g.getWidth() * 44 / 100;
			barrel.x = g.getWidth() * 65 / 100;
			emotes.x = g.getWidth() * 85 / 100;
		} else {
			defense.x = g.getWidth() * 49 / 100;
			barrel.x = g.getWidth() * 73 / 100;
		}

		emote1.x = g.getWidth() * 40 / 100;
		emote2.x = g.getWidth() * 55 / 100;
		emote3.x = g.getWidth() * 70 / 100;
		emote4.x = g.getWidth() * 85 / 100;

		defense.extraScale = 0.8f;
		barrel.extraScale = 0.8f;
		emotes.extraScale = 0.8f;
		abilities.extraScale = 0.8f;
		emote1.extraScale = 0.8f;
		emote2.extraScale = 0.8f;
		emote3.extraScale = 0.8f;
		emote4.extraScale = 0.8f;

		// The selector's first pass is drawn before the fill below the bottom field. render2 and
		// the scrap panel come after it and stay visible above it.
		selector.render(leisteH2, fieldY2 + fieldH);
		selector.renderText();

		defensePosition.render(fieldX, fieldY1, fieldY2, fieldW, fieldH);

		Util.fillRect(0, fieldY2 + fieldH, g.getWidth(), g.getRealHeight() - fieldY2 + fieldH, (byte) 7, 0);

		selector.render2();

		drawScrap();

		// The emote row replaces the action buttons. Each slot shows the emote the player has
		// placed in that slot.
		if (selectEmotes) {
			Util.drawImage(g.r.emotes, emote1.x, emote1.y, emote1.w, emote1.h, Constants.emotes[g.data
							.getEmoteInSlot(0)], 0f, 0.75f);
			Util.drawImage(g.r.emotes, emote2.x, emote2.y, emote2.w, emote2.h, Constants.emotes[g.data
							.getEmoteInSlot(1)], 0f, 0.75f);
			Util.drawImage(g.r.emotes, emote3.x, emote3.y, emote3.w, emote3.h, Constants.emotes[g.data
							.getEmoteInSlot(2)], 0f, 0.75f);
			Util.drawImage(g.r.emotes, emote4.x, emote4.y, emote4.w, emote4.h, Constants.emotes[g.data
							.getEmoteInSlot(3)], 0f, 0.75f);
		} else {
			if (g.data.abilitiesAvailable())
				abilities.render();
			defense.render();
			barrel.render();

			if (g.data.emotesAvailable())
				emotes.render();
		}

		drawUI();
		drawText();

		// Ability icons are 10% of the height, centred horizontally and vertically on the bottom
		// field for the player and the top field for the opponent.
		float aS = g.getHeight() * 10 / 100f;
		float aX = g.getWidth() / 2 - aS / 2;
		float aY1 = fieldY1 + fieldH / 2 - aS / 2;
		float aY2 = fieldY2 + fieldH / 2 - aS / 2;
		// Each frame decrements the timer and fades the icon in and out. At t=60 alpha is 0, by
		// t=45 it reaches 1, and below t=15 it is t/15, so t=6 gives 0.4.
		if (getMatch().abilityAnimationTime > 0) {
			getMatch().abilityAnimationTime--;
			float alpha = (240 - getMatch().abilityAnimationTime * 4) / 60f;
			float alpha2 = 1f * getMatch().abilityAnimationTime / 15f;
			if (alpha > 1)
				alpha = 1;
			if (alpha2 < alpha)
				alpha = alpha2;
			g.renderer2D.setAlpha(alpha);
			Util.drawImage(g.r.abilities, aX, aY2, aS, aS, Constants.ability[(int) getMatch().abilityAnimationId],
							0f, 1f);
			g.renderer2D.setAlpha(1f);
		}
		if (getMatch().abilityAnimationTimeOpponent > 0) {
			getMatch().abilityAnimationTimeOpponent--;
			float alpha = (240 - getMatch().abilityAnimationTimeOpponent * 4) / 60f;
			float alpha2 = 1f * getMatch().abilityAnimationTimeOpponent / 15f;
			if (alpha > 1)
				alpha = 1;
			if (alpha2 < alpha)
				alpha = alpha2;
			g.renderer2D.setAlpha(alpha);
			Util.drawImage(g.r.abilities, aX, aY1, aS, aS,
							Constants.ability[(int) getMatch().abilityAnimationIdOpponent], 0f, 1f);
			g.renderer2D.setAlpha(1f);
		}

		if (isTutorial)
			drawTutorial();

		if (showBattleResult)
			drawBattleResult();

		// The alpha pulses between 0.45 and 1.0 on a sine of the clock, one cycle about every 0.94
		// s.
		if (shouldDrawWifiSymbol()) {
			float wS = g.getHeight() * 10 / 100f;
			float wX = g.getWidth() / 2 - wS / 2;
			float wY = g.getHeight() * 40 / 100;
			float sin = (float) (Math.sin(System.currentTimeMillis() / 150.) + 1) * 0.5f;
			g.renderer2D.setAlpha(0.45f + 0.55f * sin);
			Util.drawImage(g.r.icons, wX, wY, wS, wS, Constants.wifi);
			g.renderer2D.setAlpha(1f);
		}

		// While fields[0]'s health is below 100, the red edges are drawn twice, stacking the
		// translucent overlay.
		if (match != null && match.fields != null && match.fields[0] != null && match.fields[0].getHealth() < 100) {
			drawRedShadows();
			drawRedShadows();
		}
	}

	private void drawTutorial() {
		if (tutorialProgress > TUTORIAL_WIN_MATCH) {
			isTutorial = false;
		} else {
			// If the selector is closed during the send step, the tutorial goes back to asking for
			// the barrel menu to be opened.
			if (tutorialProgress == TUTORIAL_SEND_BARREL && !selector.isOpen())
				tutorialProgress = TUTORIAL_OPEN_BARREL_MENU;

			if (tutorialProgress == TUTORIAL_SCRAP_PRODUCION || tutorialProgress == TUTORIAL_WIN_MATCH)
				tutorialCounter++;
			else
				tutorialCounter = 0;

			// The panel is 45% of the height wide and 15% high. It moves up to 73% for the menu
			// steps and to 40% for the placement and win steps.
			float tW = g.getHeight() * 45 / 100f;
			float tH = g.getHeight() * 15 / 100f;
			float tX = g.getWidth() / 2 - tW / 2;
			float tY = g.getHeight() * 55 / 100f;

			float aS = g.getHeight() * 10 / 100f;
			float sin = (float) Math.sin(System.currentTimeMillis() / 300.) * aS / 10f;

			if (tutorialProgress == TUTORIAL_OPEN_BARREL_MENU || tutorialProgress == TUTORIAL_OPEN_DEFENSE_MENU)
				tY = g.getHeight() * 73 / 100f;
			if (tutorialProgress == TUTORIAL_PLACE_DEFENSE || tutorialProgress == TUTORIAL_WIN_MATCH)
				tY = g.getHeight() * 40 / 100f;

			// Half the extra real height is added so the panel stays centred on taller screens.
			tY += (g.getRealHeight() - g.getHeight()) / 2;

			Util.drawScaledBackground128(g.r.icons, tX, tY, tW, tH, g.getHeight() * 20 / 1000, 512, 384, 26);

			// The text key is "tutorialText" followed by the step number.
			Util.drawFont(tH * 14 / 100f, tX + tW * 7 / 100f, tY + tH * 20 / 100f, tW * 86 / 100f,
							Text.get("tutorialText" + tutorialProgress), 8, 0.1f, 0.1f, 0.1f);

			// A bobbing icon near the control the current step asks for. The sine moves it up and
			// down by at most a tenth of its size.
			if (tutorialProgress == TUTORIAL_OPEN_BARREL_MENU)
				Util.drawImage(g.r.icons, g.getWidth() * 72 / 100f, g.getHeight() * 84 / 100f + aS + sin
								+ (g.getRealHeight() - g.getHeight()) / 2, aS, -aS, Constants.upgrades);
			if (tutorialProgress == TUTORIAL_SEND_BARREL)
				Util.drawImage(g.r.icons, g.getWidth() / 2 - g.getHeight() * 14 / 100f, g.getHeight()
								* 66 / 100f + aS + sin + (g.getRealHeight() - g.getHeight()) / 2, aS, -aS,
								Constants.upgrades);
			if (tutorialProgress == TUTORIAL_OPEN_DEFENSE_MENU)
				Util.drawImage(g.r.icons, g.getWidth() * 48 / 100f, g.getHeight() * 84 / 100f + aS + sin
								+ (g.getRealHeight() - g.getHeight()) / 2, aS, -aS, Constants.upgrades);

		}
	}

	/**
	 * Called when a barrel is sent, and only advances from the send step to scrap production.
	 */
	public void registerBarrelForTutorial() {
		if (tutorialProgress == TUTORIAL_SEND_BARREL)
			tutorialProgress++;
	}

	/**
	 * Called when a defense is placed, and only advances from the place step to the win step.
	 */
	public void registerDefenseForTutorial() {
		if (tutorialProgress == TUTORIAL_PLACE_DEFENSE)
			tutorialProgress++;
	}

	/**
	 * Runs on every touchUp. The scrap production and win steps need a tap after more than 180
	 * frames on that step.
	 */
	private void registerClickTutorial() {
		if ((tutorialProgress == TUTORIAL_SCRAP_PRODUCION || tutorialProgress == TUTORIAL_WIN_MATCH)
						&& tutorialCounter > 180)
			tutorialProgress++;
	}

	private void drawRedShadows() {
		// The alpha pulses between 0.4 and 1.0, about every 1.9 s. The four strips frame the top,
		// bottom, left and right screen edges.
		float sin = (float) (Math.sin(System.currentTimeMillis() / 300.) + 1) * 0.5f;
		g.renderer2D.setAlpha(0.4f + 0.6f * sin);
		float size = g.getHeight() * 8 / 100f;
		Util.drawImage(g.r.red, 0, 0, g.getWidth(), size, Constants.shadowTop);
		Util.drawImage(g.r.red, 0, g.getRealHeight() - size, g.getWidth(), size, Constants.shadowBottom);
		Util.drawImage(g.r.red2, 0, 0, size, g.getRealHeight(), Constants.shadowLeft);
		Util.drawImage(g.r.red2, g.getWidth() - size, 0, size, g.getRealHeight(), Constants.shadowRight);
		g.renderer2D.setAlpha(1f);
	}

	private boolean shouldDrawWifiSymbol() {
		return match.userHasBadConnection();
	}

	private void drawEmotes() {
		// Each frame decrements the timer, and s drives both size and alpha. At t=60 it is 0, it
		// reaches full size by t=55, and it shrinks again as t/5 below 5, so t=2 gives 0.4.
		if (match.showEmoteTimeEnemy > 0) {
			match.showEmoteTimeEnemy--;
			float s = (60 - match.showEmoteTimeEnemy) / 5f;
			float s2 = match.showEmoteTimeEnemy / 5f;
			if (s > 1)
				s = 1;
			if (s2 < s)
				s = s2;
			g.renderer2D.saveOldAlpha2();
			g.renderer2D.setAlpha(s);

			float eW = fieldW * 25 / 100f * s;
			float eH = fieldW * 25 / 100f * s;
			float eX = fieldX;
			// The opponent's bubble grows from the top-left corner of the top field.
			float eY = fieldY1 - fieldH / 30;
			Util.drawImage(g.r.icons, eX, eY, eW, eH, Constants.emoteBackground);
			// The emote image is only drawn when the id is within Constants.emotes.
			if (match.emoteIdEneny < Constants.emotes.length)
				Util.drawImage(g.r.emotes, eX + eW * 2 / 100f, eY, eW, eH, Constants.emotes[match.emoteIdEneny], 0f,
								0.55f);

			g.renderer2D.restoreOldAlpha2();
		}
		if (match.showEmoteTime > 0) {
			match.showEmoteTime--;
			float s = (60 - match.showEmoteTime) / 5f;
			float s2 = match.showEmoteTime / 5f;
			if (s > 1)
				s = 1;
			if (s2 < s)
				s = s2;
			g.renderer2D.saveOldAlpha2();
			g.renderer2D.setAlpha(s);

			// For the player the width is negated and x is anchored at the bottom field's right
			// edge, mirroring the opponent bubble's placement.
			float eW = -fieldW * 25 / 100f * s;
			float eH = fieldW * 25 / 100f * s;
			float eX = fieldX + fieldW;
			float eY = fieldY2 + fieldH - eH + fieldH / 30;
			Util.drawImage(g.r.icons, eX, eY, eW, eH, Constants.emoteBackground);
			if (match.emoteId < Constants.emotes.length)
				Util.drawImage(g.r.emotes, eX + eW * 102 / 100f, eY, -eW, eH, Constants.emotes[match.emoteId], 0f,
								0.55f);

			g.renderer2D.restoreOldAlpha2();
		}
	}

	private void drawUI() {
		// renderMatch set fieldY1 to leisteH1 + yDifference/3, so this is yDifference/6. It
		// centres the health bar in the enlarged top band.
		int topBarYExtra = (fieldY1 - leisteH1) / 2;

		// health
		healthY = leisteH1 * 50 / 100 + topBarYExtra;
		healthH = leisteH1 * 35 / 100;
		healthW = g.getWidth() / 2;

		Util.fillRect(0, healthY, healthW * 2, healthH, (byte) 1, 0);
		Util.fillRect(0, healthY, healthW * 2, healthH / 2, (byte) 1, 1);

		// Ratios of current to maximum health, passed through the smoothing animations before
		// drawing.
		float myStatus = (float) match.getMyHealth() / (float) match.getMyHealthMax();
		float opponentStatus = (float) match.getOpponentHealth() / (float) match.getOpponentHealthMax();

		opponentHealthBar.update(opponentStatus);
		myHealthBar.update(myStatus);

		// The opponent's bar grows from the left edge and the player's from the right edge. With
		// healthW 540 and a value of 0.5, the player's bar spans x 810 to 1080.
		Util.fillRect(0, healthY, (int) (healthW * opponentHealthBar.getValue()), healthH, (byte) 1, 2);
		Util.fillRect(0, healthY, (int) (healthW * opponentHealthBar.getValue()), healthH / 2, (byte) 1, 3);

		int hW2 = (int) (healthW * myHealthBar.getValue());
		Util.fillRect(healthW * 2 - hW2, healthY, hW2, healthH, (byte) 1, 4);
		Util.fillRect(healthW * 2 - hW2, healthY, hW2, healthH / 2, (byte) 1, 5);

		int lS = leisteH1;
		Util.drawImage(g.r.icons, g.getWidth() * 51 / 100 - lS / 2, leisteH1 * 10 / 100 + topBarYExtra, lS, lS,
						Constants.lightning, 0f, 0.8f);

		// Resets the layout to the compact values without the extra height. The next frame's
		// renderMatch starts from these.
		leisteH1 = g.getHeight() * 80 / 1000;
		leisteH2 = g.getHeight() * 80 / 1000;
		borderH = g.getHeight() * 10 / 1000;
		fieldH = (g.getHeight() - leisteH1 - leisteH2 - borderH) / 2;
		fieldW = fieldH * 9 / 7;
		fieldX = g.getWidth() / 2 - fieldW / 2;
		fieldY1 = leisteH1;
		fieldY2 = leisteH1 + fieldH + borderH;
	}

	private void drawScrap() {
		int yExtraButtons = (g.getRealHeight() - fieldY2 - fieldH - leisteH2) / 2;

		// The panel height is 55% of the bottom bar. A smaller second panel is drawn below it, and
		// both carry the same icon region at two sizes.
		int scrapH = leisteH2 * 55 / 100;
		int scrapY = fieldY2 + fieldH + leisteH2 / 2 - scrapH * 75 / 100 + yExtraButtons;
		scrapW2 = leisteH2 * 24 / 10;
		scrapX2 = g.getWidth() * 20 / 100 - scrapW2 / 2;

		int scrapH2 = scrapH * 14 / 10;
		Util.drawButton(scrapX2 + scrapW2 * 25 / 100, scrapH * 75 / 100 + scrapY, scrapW2 * 75 / 100, scrapH * 80
						/ 100, 1, 0);
		Util.drawButton(scrapX2, scrapY, scrapW2, scrapH, 1, 0);

		Util.drawImage(g.r.icons, scrapX2 - scrapH2 * 27 / 100, scrapH / 2 + scrapY - scrapH2 / 2, scrapH2, scrapH2,
						0, 0, 256, 256);
		Util.drawImage(g.r.icons, scrapX2 + scrapW2 * 20 / 100, scrapH * 165 / 100 + scrapY - scrapH2 / 2, scrapH2
						* 45 / 100, scrapH2 * 45 / 100, 0, 0, 256, 256);
	}

	private void drawText() {
		// Uses 83% of the space below the bar instead of half, so the text sits lower than the
		// buttons.
		int yExtraButtons = (g.getRealHeight() - fieldY2 - fieldH - leisteH2) * 83 / 100;

		Util.drawFont(g.getHeight() / 38, scrapX2 + scrapW2 * 24 / 100, fieldY2 + fieldH + leisteH2 * 25 / 100
						+ yExtraButtons, scrapW2 * 70 / 100, Util.formatBigNumber(getScrap()), 16,
						1.0f, 1.0f, 1.0f);
		Util.drawFont(g.getHeight() / 55, scrapX2 + scrapW2 * 19 / 100, fieldY2 + fieldH + leisteH2 * 70 / 100
						+ yExtraButtons, scrapW2 * 74 / 100, Util.formatBigNumber(g.screens.gameScreen
						.getScrapPerSecond()), 16, 1.0f, 1.0f, 1.0f);
		Util.drawFont(g.getHeight() / 50, scrapX2 + scrapW2 * 32 / 100, fieldY2 + fieldH + leisteH2 * 70 / 100
						+ yExtraButtons, scrapW2, "/s", 8, 1.0f, 1.0f, 1.0f);

		Util.drawFont(healthH * 80 / 100, 0, healthY + healthH * 23 / 100, healthW,
						Long.toString(match.getOpponentHealth()));
		Util.drawFont(healthH * 80 / 100, healthW, healthY + healthH * 23 / 100, healthW,
						Long.toString(match.getMyHealth()));

		// A name of "-", which setMatchData substitutes for the tutorial opponent, is shown as the
		// localized "opponent" or "you" label.
		Util.drawFont(leisteH1 * 37 / 100f, healthW * 3 / 100, healthY - leisteH1 * 40 / 100, healthW,
						match.getOpponentName().equals("-") ? Text.get("opponent") : match.getOpponentName(),
						8, 0.6f, 0.125f, 0.125f);
		Util.drawFont(leisteH1 * 37 / 100f, healthW, healthY - leisteH1 * 40 / 100, healthW * 97 / 100,
						g.data.getName().equals("-") ? Text.get("you") : g.data.getName(), 16, 0.18f,
						0.4f, 0.8f);

		// update(50) returns true once a popup is finished. It is then removed, and i is
		// decremented so the next element isn't skipped.
		for (int i = 0; i < scrapAnimation.size(); i++) {
			ScrapAnimation a = scrapAnimation.get(i);
			if (a.update(50)) {
				scrapAnimation.remove(i);
				i--;
			} else {
				// Alpha follows progress plus 0.1, capped at 1, while the text moves down by up to
				// 70% of the bar height.
				float alpha = a.getProgress() + 0.1f;
				g.renderer2D.setAlpha(alpha < 1 ? alpha : 1);
				Util.drawFont(g.getHeight() / 38, scrapX2 + scrapW2 * 24 / 100, (int) (fieldY2 + fieldH
								+ yExtraButtons + leisteH2 * 39 / 100 + a.getProgress() * leisteH2 * 7f / 10f
								- leisteH2 * 9 / 10), scrapW2 * 70 / 100, "-" + Util.formatBigNumber(a.amount),
								16, 1.0f, 1.0f, 1.0f);
			}
		}

		g.renderer2D.setAlpha(1f);
	}

	private void drawBattleResult() {
		// Closes any open selector on every frame the result is shown.
		if (selector.isOpen())
			selector.close();

		int yExtra = (g.getRealHeight() - g.getHeight()) / 2;

		int rW = g.getHeight() * 27 / 100;
		int rH = g.getHeight() * 18 / 100;
		int rX = g.getWidth() / 2 - rW / 2;
		int rY = g.getHeight() * 43 / 100 + yExtra;

		g.renderer2D.setAlpha(0.6f);
		Util.fillRect(0, 0, g.getWidth(), g.getRealHeight(), (byte) 0, 0);

		g.renderer2D.setAlpha(0.7f);
		// The panel background and the reward lines are only drawn while the player's energy is
		// above zero.
		if (g.data.getEnergy() > 0)
			Util.drawScaledBackground128(g.r.icons, rX, rY, rW, rH, g.getHeight() * 20 / 1000, 896, 512, 60);
		g.renderer2D.setAlpha(1f);

		String text;
		if (result == RESULT_LOST)
			text = Text.get("youLost") + "!";
		else if (result == RESULT_WON)
			text = Text.get("youWon") + "!";
		else
			text = Text.get("draw") + "!";
		Util.drawFont(g.getHeight() * 46 / 1000f, 0, g.getHeight() * 25 / 100 + yExtra, g.getWidth(), text);

		// "+N" appears only for a non-negative change when the match was not lost. A loss always
		// shows "-" followed by deltaTrophies as passed.
		if (deltaTrophies >= 0 && result != RESULT_LOST)
			text = "+" + deltaTrophies;
		else
			text = "-" + deltaTrophies;

		float fY = g.getHeight() * 32 / 100f + yExtra;
		GlyphLayout l = Util.drawFont(g.getHeight() * 32 / 1000f, 0, fY, g.getWidth(), text);
		// The trophy icon is placed just right of the centred text, using half the measured
		// GlyphLayout width.
		float tX = g.getWidth() / 2f + g.getHeight() / 200f + l.width / 2f;
		float tY = fY - g.getHeight() / 150;
		float tS = g.getHeight() * 35 / 1000f;
		Util.drawImage(g.r.icons, tX, tY, tS, tS, Constants.trophy);

		if (g.data.getEnergy() > 0) {
			Util.drawFont(g.getHeight() * 32 / 1000f, 0, g.getHeight() * 45 / 100 + yExtra, g.getWidth(),
							Text.get("rewards") + ":");

			if (brickReward > 0) {
				// Once rewards are doubled, the counts are drawn in a coloured font.
				if (rewardsDoubled)
					l = Util.drawFont(g.getHeight() * 28 / 1000f, 0, g.getHeight() * 51 / 100 + yExtra,
									g.getWidth(), Util.format(brickReward) + "  ", 1, 0.169f, 0.851f,
									0.063f);
				else
					l = Util.drawFont(g.getHeight() * 28 / 1000f, 0, g.getHeight() * 51 / 100 + yExtra,
									g.getWidth(), Util.format(brickReward) + "  ");
				tX = g.getWidth() / 2f - g.getHeight() / 170f + l.width / 2f;
				tY = g.getHeight() * 51 / 100 - g.getHeight() / 150 + yExtra;
				tS = g.getHeight() * 35 / 1000f;
				Util.drawImage(g.r.icons, tX, tY, tS, tS, Constants.bricks);
			}
			if (magnetReward > 0) {
				if (rewardsDoubled)
					l = Util.drawFont(g.getHeight() * 28 / 1000f, 0, g.getHeight() * 55 / 100 + yExtra,
									g.getWidth(), Util.format(magnetReward) + "  ", 1, 0.169f, 0.851f,
									0.063f);
				else
					l = Util.drawFont(g.getHeight() * 28 / 1000f, 0, g.getHeight() * 55 / 100 + yExtra,
									g.getWidth(), Util.format(magnetReward) + "  ");
				tX = g.getWidth() / 2f - g.getHeight() / 170f + l.width / 2f;
				tY = g.getHeight() * 55 / 100 - g.getHeight() / 150 + yExtra;
				tS = g.getHeight() * 33 / 1000f;
				Util.drawImage(g.r.icons, tX, tY, tS, tS, Constants.magnets);
			}
		}

		battleEndOk.y = g.getHeight() * 70 / 100 + yExtra;
		battleEndOk.w = g.getHeight() * 21 / 100;
		battleEndOk.h = g.getHeight() * 10 / 100;
		// With the x2 button the OK button sits left of centre with a gap of height/110. Without
		// it, OK is centred.
		battleEndOk.x = g.getWidth() / 2 - battleEndOk.w - g.getHeight() / 110f;
		if (!showX2RewardsButton())
			battleEndOk.x = g.getWidth() / 2 - battleEndOk.w / 2f;
		battleEndOk.render();

		if (showX2RewardsButton()) {
			if (Text.language.equals(Text.DE))
				battleEndDoubleReward.setSmallTextMode();
			battleEndDoubleReward.y = g.getHeight() * 70 / 100 + yExtra;
			battleEndDoubleReward.w = g.getHeight() * 21 / 100;
			battleEndDoubleReward.h = g.getHeight() * 10 / 100;
			battleEndDoubleReward.x = g.getWidth() / 2 + g.getHeight() / 110f;

			// When ad tokens are available, the label is cleared and a "1" with a token icon is
			// drawn over the button instead.
			if (g.data.getAdTokens() > 0) {
				battleEndDoubleReward.setText("");
				battleEndDoubleReward.render();
				// Divided by the button's scale so the text size tracks the button's base height.
				float fontSize = battleEndDoubleReward.h * (1 / battleEndDoubleReward.getScale()) * 34f / 100f;
				Util.drawFont(fontSize, battleEndDoubleReward.x, battleEndDoubleReward.y + battleEndDoubleReward.h
								* 33f / 100f, battleEndDoubleReward.w, "1     ", 1, 1, 1, 1);
				Util.drawImage(g.r.icons, battleEndDoubleReward.x + battleEndDoubleReward.w * 44f / 100f,
								battleEndDoubleReward.y + battleEndDoubleReward.h * 25f / 100f,
								battleEndDoubleReward.h * 4f / 10f, battleEndDoubleReward.h * 4f / 10f,
								Constants.adTokens);
			} else {
				battleEndDoubleReward.setText(Text.get("doubleReward"));
				battleEndDoubleReward.render();
			}
		}

	}

	/**
	 * The x2 offer appears only before doubling, after at least one match won, and with energy
	 * left.
	 */
	public boolean showX2RewardsButton() {
		return !rewardsDoubled && g.data.matchesWon() > 0 && g.data.getEnergy() > 0;
	}

	public void doubleReward() {
		// Runs off the render thread. It polls every 100 ms, with no limit, until the connection
		// reports connected, then waits another 300 ms.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!g.multiplayer.connection.isConnected()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sends "10", then doubles both rewards locally. Setting rewardsDoubled hides the
				// x2 button through showX2RewardsButton.
				g.multiplayer.connection.sendString("10");
				rewardsDoubled = true;
				brickReward = brickReward * 2;
				magnetReward = magnetReward * 2;
			}
		});
		t.start();
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
		match.update();
	}

	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);

		if (selectEmotes) {
			// Uses non-short-circuit | so all four emote buttons receive the touch. The row closes
			// only when none of them was hit.
			if (!(emote1.touchDown(X, Y) | emote2.touchDown(X, Y) | emote3.touchDown(X, Y) | emote4.touchDown(X, Y)))
				selectEmotes = false;
		} else if (showBattleResult) {
			battleEndOk.touchDown(X, Y);
			battleEndDoubleReward.touchDown(X, Y);
		} else {
			abilities.touchDown(X, Y);

			defense.touchDown(X, Y);
			barrel.touchDown(X, Y);
			emotes.touchDown(X, Y);

			selector.touchDown(X, Y);
			defensePosition.touchDown(X, Y);
		}
	}

	@Override
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);

		// Tutorial taps are registered before any other handling, on every release.
		registerClickTutorial();

		if (emote1.touchUp(X, Y))
			match.sendEmote(g, g.data.getEmoteInSlot(0));
		if (emote2.touchUp(X, Y))
			match.sendEmote(g, g.data.getEmoteInSlot(1));
		if (emote3.touchUp(X, Y))
			match.sendEmote(g, g.data.getEmoteInSlot(2));
		if (emote4.touchUp(X, Y))
			match.sendEmote(g, g.data.getEmoteInSlot(3));
		// Any release closes the emote row, whether or not an emote was sent.
		selectEmotes = false;

		if (showBattleResult) {
			if (battleEndOk.touchUp(X, Y))
				battleEndOkPressed();
			else if (showX2RewardsButton() && battleEndDoubleReward.touchUp(X, Y))
				g.showAd(Game.AD_DOUBLE_REWAWRDS);
		} else {
			if (abilities.touchUp(X, Y))
				selector.open(2);
			// During the tutorial the defense menu stays locked until step 4. Opening it at step 4
			// advances the tutorial.
			if (defense.touchUp(X, Y) && (!isTutorial || tutorialProgress >= TUTORIAL_OPEN_DEFENSE_MENU)) {
				if (tutorialProgress == TUTORIAL_OPEN_DEFENSE_MENU)
					tutorialProgress++;

				selector.open(1);
			}
			if (barrel.touchUp(X, Y)) {
				if (tutorialProgress == TUTORIAL_OPEN_BARREL_MENU)
					tutorialProgress++;
				selector.open(0);
			}
			if (emotes.touchUp(X, Y)) {
				selector.close();
				selectEmotes = true;
			}

			selector.touchUp(X, Y);
			defensePosition.touchUp(X, Y);
		}
	}

	/**
	 * endMatch clears only rewardsDoubled, so the possibly doubled counts are still passed to
	 * battleEnded.
	 */
	private void battleEndOkPressed() {
		showBattleResult = false;
		endMatch();
		g.data.battleEnded(brickReward, magnetReward, result == RESULT_WON);
	}

	public boolean isShowingBattleResult() {
		return showBattleResult;
	}

	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);

		selector.touchDragged(X, Y);
		defensePosition.touchDragged(X, Y);
	}

	public void setMatchData(String data) {
		if (data != null) {
			// Colon-separated fields. Index 0 is the opponent name, 1 their trophies, 2 the field
			// type, 3 their level, and 5 is passed to newMatch.
			String[] d = data.split(":");
			// The "<tutorial>" marker starts the tutorial at step 1 and replaces the name with
			// "-".
			if (d[0].equals("<tutorial>")) {
				isTutorial = true;
				tutorialProgress = TUTORIAL_OPEN_BARREL_MENU;
				d[0] = "-";
			}

			String opponent = DataUtil.convertToNormalString(d[0]);
			int opponentTrophies = Integer.parseInt(d[1]);
			String newArenaID = Long.toString(g.data.getArena() - 1);
			String newFieldType = d[2];
			long opponentLevel = Long.parseLong(d[3]);

			// A changed arena or field type drops both textures, so render fetches the new ones.
			if (!newArenaID.equals(arenaID) && arenaTexture != null) {
				arenaTexture = null;
				wayTexture = null;
			}

			if (!newFieldType.equals(wayID) && wayTexture != null) {
				arenaTexture = null;
				wayTexture = null;
			}

			arenaID = newArenaID;
			wayID = newFieldType;

			scrapSpent.reset();
			long tickTime = match.newMatch(opponent, opponentTrophies, d[5], newFieldType, opponentLevel);

			// The auto-spawn dialog opens only while the local "tutorial.data" file is absent.
			// Writing the file keeps the dialog from reopening.
			FileHandle tutorial = Gdx.files.local("tutorial.data");
			if (g.data.autoSpawnUnlocked() && !tutorial.exists()) {
				g.dialogs.yesNoOkDialog.openAutoSpawnTutorial();
				tutorial.writeString("1", false);
			}

			// A texture load is requested when newMatch returns a tick time of 0 or either texture
			// is missing.
			if (tickTime == 0 || arenaTexture == null || wayTexture == null)
				loadTexture = true;
		}
	}

	public void battleCommandReceived(String response) {
		// The first two characters select the command, and the rest is split on ':'. For "XY1:2"
		// that gives "XY" and ["1","2"].
		String command = response.substring(0, 2);
		String[] data = response.substring(2).split(":");

		try {
			match.battleCommandReceived(command, data, g);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void sendBattleCommand(String command) {
		// Every outgoing battle command is prefixed with "B0".
		g.multiplayer.connection.sendString("B0" + command);
	}

	public void endMatch() {
		// Stops the match, returns to the main screen with no animation and clears the doubled
		// flag for the next result.
		match.stop();
		g.screens.openScreen(g.screens.mainScreen, Screen.ANIMATION_NONE);
		rewardsDoubled = false;
	}

	/**
	 * Stores the outcome for drawBattleResult and resets the doubled flag and the selector's
	 * scroll position. It also ends any running tutorial.
	 */
	public void showBattleResult(int result, int deltaTrophies, int deltaTrophiesEnemy, int brickReward, int magnetReward) {
		showBattleResult = true;
		this.result = result;
		this.deltaTrophies = deltaTrophies;
		this.deltaTrophiesEnemy = deltaTrophiesEnemy;
		this.brickReward = brickReward;
		this.magnetReward = magnetReward;

		// A win zeroes the health of fields[1], drawn in the top half, and a loss zeroes
		// fields[0]. A draw leaves both fields unchanged.
		if (result == RESULT_WON) {
			if (match != null && match.fields != null && match.fields[1] != null)
				match.fields[1].setHealth(0);
		} else if (result == RESULT_LOST) {
			if (match != null && match.fields != null && match.fields[0] != null)
				match.fields[0].setHealth(0);
		}

		isTutorial = false;
		rewardsDoubled = false;
		
		selector.resetScrollPos();
	}

	/**
	 * Net scrap is the field's scrap minus scrapSpent, or 0 while fields[1] is missing.
	 */
	public long getScrap() {
		return match.fields != null && match.fields[1] != null ? match.fields[1].getScrap() - scrapSpent.value() : 0;
	}

	public float getScrapInterpolated() {
		return match != null && match.fields != null && match.fields[1] != null ? match.fields[1]
						.getScrapInterpolated() - scrapSpent.value() : 0;
	}

	/**
	 * Falls back to 100 when fields[1] is null.
	 */
	public long getScrapPerSecond() {
		return match.fields[1] == null ? 100 : match.fields[1].getScrapPerSecond();
	}

	/**
	 * Records the spending and queues a "-amount" popup for drawText.
	 */
	public void removeScrap(long amount) {
		scrapSpent.add(amount);
		scrapAnimation.add(new ScrapAnimation(amount));
	}

	/**
	 * Compares against net scrap after local spending, so a price equal to it counts as enough.
	 */
	public boolean enoughScrap(long price) {
		return price <= getScrap();
	}

	public Match getMatch() {
		return match;
	}

	/**
	 * Back only closes the emote row.
	 */
	public void onBackPressed() {
		selectEmotes = false;
	}
}
