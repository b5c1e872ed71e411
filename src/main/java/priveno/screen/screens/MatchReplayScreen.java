/*
 * Plays back a recorded match on a Match instance and draws it as two stacked fields.
 * replayDataLoaded splits the replay text at '#' into a colon-separated header and a
 * semicolon-separated entry list, starts a new Match from the header and resets the playback
 * state. On each frame, updateReplay turns every entry whose tick time has been reached into a
 * battle command for the match, then pauses, resumes or speeds up the match. render loads or picks
 * up the two field textures and then draws the fields, bars, names, emotes, ability icons and
 * buttons. An entry with id 4 ends playback and shows the trophy change.
 */
package priveno.screen.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.game.Match;
import priveno.screen.Screen;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.LeisteAnimation;

public class MatchReplayScreen extends Screen {

	/**
	 * Fetched from g.r by the path "fields/field" plus arenaID or wayID; match drawing waits until
	 * both are non-null.
	 */
	private Texture arenaTexture;
	private Texture wayTexture;

	/**
	 * Set by replayDataLoaded; render requests both loads on one frame and clears it, and later
	 * frames poll getTexture until both textures exist.
	 */
	private boolean loadTexture = false;

	/**
	 * Derived in replayDataLoaded as arena - 1, so arena 3 gives "2" and the path "fields/field2".
	 */
	private String arenaID = "0";
	private String wayID = "A";

	// health bars and bar heights
	private int healthY;
	private int healthH;
	private int healthW;
	private int leisteH1;
	private int leisteH2;

	/**
	 * Pixel layout shared by renderMatch, renderMatch2, drawUI and drawText; drawUI recomputes it
	 * at the end of each frame, and the next frame's renderMatch starts from those values.
	 */
	private int fieldH;
	private int fieldW;

	private int fieldX;
	private int fieldY1;
	private int fieldY2;
	private int borderH;

	// zusatzdaten
	private int arena = 0;
	/**
	 * One character per barrel or defense id, read as a level by subtracting 97, so 'a' is level 0
	 * and 'c' is level 2; header fields 6 to 9 replace these.
	 */
	private String barrelsT1 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
	private String barrelsT2 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
	private String defensesT1 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
	private String defensesT2 = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";

	/**
	 * Entries shaped "id:tickTime:field:..."; matchDataCounter indexes the next unprocessed one.
	 */
	private String matchData[];
	private int matchDataCounter;

	private boolean isPaused = false;
	/**
	 * Cycles 1, 2, 4, 8 through the speed button.
	 */
	private int replaySpeed = 1;

	private boolean showMatchReward = false;
	/**
	 * 0 shows the trophy change with a minus sign, any other value with a plus sign.
	 */
	private int result;
	private int deltaTrophies;
	private String myName = "";

	// Match-Daten
	private Match match = new Match();

	private Button close = new Button(2);
	private Button pause = new Button(0);
	private Button speed = new Button(0);

	// Leisten Animation
	private LeisteAnimation opponentHealthBar = new LeisteAnimation();
	private LeisteAnimation myHealthBar = new LeisteAnimation();

	public MatchReplayScreen(Game game) {
		super(game);
	}

	@Override
	public void render() {
		super.render();

		// Runs before drawing so commands due by now are already applied in this frame's picture.
		updateReplay();

		// fill screen background
		Util.fillRect(0, 0, g.getWidth(), g.getHeight(), (byte) 2, 2);

		// Three states: request the loads, draw once both textures exist, or otherwise poll for
		// them.
		if (loadTexture) {
			g.r.loadTexture("fields/field" + arenaID);
			g.r.loadTexture("fields/field" + wayID);
			loadTexture = false;
		} else if (arenaTexture != null && wayTexture != null) {
			renderMatch();
			renderMatch2();

			// Half the height left below the bottom field and its bar; with real height 1000,
			// field bottom 880 and bar 80 it is (1000 - 880 - 80) / 2 = 20.
			int leistenAbstand = (g.getRealHeight() - fieldY2 - fieldH - leisteH2)
					/ 2;

			// manipulate button parameters
			pause.h = speed.h = close.h = leisteH2;
			// Buttons are 35/20 as wide as tall, so a bar height of 80 gives width 140.
			pause.w = speed.w = close.w = leisteH2 * 35 / 20;

			// Offsets from the centre are scaled by screen height; with 1600x1000, pause sits at
			// 730, speed at 920 and close at 540.
			pause.x = g.getWidth() / 2 - g.getHeight() * 7 / 100f;
			speed.x = g.getWidth() / 2 + g.getHeight() * 12 / 100f;

			close.x = g.getWidth() / 2 - g.getHeight() * 26 / 100f;

			pause.y = speed.y = close.y = fieldY2 + fieldH + leistenAbstand
					* 33 / 20 - g.getHeight() / 400;

			pause.extraScale = close.extraScale = speed.extraScale = 0.8f;

			pause.render();
			speed.render();

			// Shows the pause icon while playing and the play icon while paused.
			if (!isPaused) {
				Util.drawImage(g.r.icons, pause.x + pause.w * 45 / 100f
						- pause.h / 2f, pause.y, pause.h, pause.h,
						Constants.pause_button, 0, 0.4f);
			} else {
				Util.drawImage(g.r.icons, pause.x + pause.w / 2f - pause.h
						/ 2f, pause.y, pause.h, pause.h, Constants.play_button,
						0, 0.4f);
			}

			Util.drawFont(speed.h * 30 / 100f, speed.x, speed.y + speed.h * 35
					/ 100f, speed.w, "x" + replaySpeed + " ");
			if (showMatchReward) {
				g.renderer2D.setAlpha(0.6f);
				Util.fillRect(0, 0, g.getWidth(), g.getRealHeight(),
						(byte) 0, 0);

				g.renderer2D.setAlpha(1);

				GlyphLayout glyphLayout;

				String text;

				// For example result 0 and deltaTrophies 25 give "-25".
				if (result == 0)
					text = "-" + deltaTrophies;
				else
					text = "+" + deltaTrophies;

				float textY = g.getRealHeight() * 45 / 100f;

				glyphLayout = Util.drawFont(g.getHeight() * 40 / 1000f, 0,
						textY, g.getWidth(), text);

				// Places the trophy icon just right of the centred text: half the text width past
				// the centre, plus a small gap.
				float tX = g.getWidth() / 2f + g.getHeight() / 200f
						+ glyphLayout.width / 2f;
				float tY = textY - g.getHeight() / 150;
				float tS = g.getHeight() * 42 / 1000f;

				Util.drawImage(g.r.icons, tX, tY, tS, tS, Constants.trophy);
			}

			// Drawn after the dark overlay so close stays visible; touchDown also accepts close
			// while the reward shows.
			close.render();
			Util.drawImage(g.r.icons, close.x + close.w / 2f - close.h / 2f,
					close.y, close.h, close.h, Constants.back_button, 0, 0.8f);
		} else {
			// uebergang
			arenaTexture = g.r.getTexture("fields/field" + arenaID);
			wayTexture = g.r.getTexture("fields/field" + wayID);

			// Once both textures are available, g.r.deactivate is called and the next frame draws
			// the match.
			if (arenaTexture != null && wayTexture != null)
				g.r.deactivate();
		}

	}

	/**
	 * Draws the opponent's field (fields[1]) at fieldY1 and the local field (fields[0]) at
	 * fieldY2, each as arena texture, way texture and field contents. Shadows and border fills
	 * then cover everything outside the two rectangles.
	 */
	private void renderMatch() {

		// Extra real height beyond g.getHeight is split into a third above the top field and two
		// thirds above the bottom one; a difference of 60 shifts them by 20 and 40.
		int differenceY = g.getRealHeight() - g.getHeight();

		// permanent
		fieldH = (g.getHeight() - leisteH1 - leisteH2 - borderH) / 2;
		// The 9:7 ratio matches the 1152x896 source region drawn from each texture.
		fieldW = fieldH * 9 / 7;

		fieldX = g.getWidth() / 2 - fieldW / 2;
		fieldY1 = leisteH1 + differenceY / 3;
		fieldY2 = leisteH1 + fieldH + borderH + differenceY * 2 / 3;

		leisteH1 = g.getHeight() * 80 / 1000;
		leisteH2 = g.getHeight() * 80 / 1000;
		// Derived back from the positions, so the gap also holds the extra third of differenceY;
		// the border fill below covers that gap.
		borderH = fieldY2 - fieldY1 - fieldH;

		if (arenaTexture != null)
			Util.drawImage(arenaTexture, fieldX, fieldY1, fieldW, fieldH, 0, 0,
					1152, 896, 0, 1);

		if (wayTexture != null) {
			// While the blind effect is active, the way texture is drawn through the black shader
			// on both fields.
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.setBlackShader();
			Util.drawImage(wayTexture, fieldX, fieldY1, fieldW, fieldH, 0, 0,
					1152, 896, 0, 1);
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.resetShader();
		}

		if (match != null && match.fields != null && match.fields[1] != null)
			match.fields[1].draw(g, fieldX, fieldY1, fieldW, fieldH, false);

		if (arenaTexture != null)
			Util.drawImage(arenaTexture, fieldX, fieldY2, fieldW, fieldH, 0, 0,
					1152, 896, 0, 1);

		if (wayTexture != null) {
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.setBlackShader();
			Util.drawImage(wayTexture, fieldX, fieldY2, fieldW, fieldH, 0, 0,
					1152, 896, 0, 1);
			if (getMatch().isBlindOpponentActive())
				g.renderer2D.resetShader();
		}

		if (match != null && match.fields != null && match.fields[0] != null)
			match.fields[0].draw(g, fieldX, fieldY2, fieldW, fieldH, false);

		// Shadow strips are a fifth of the bar height; each field edge gets one, sampling the top
		// (v 0) or bottom (v 32) half of the shadow texture.
		int shadowSpace = leisteH1 / 5;
		// draw shadow top
		Util.drawImage(g.r.shadow, 0, fieldY1, g.getWidth(), shadowSpace,
				0, 0, 128, 32);

		// draw shadow bottom
		Util.drawImage(g.r.shadow, 0, fieldY2 + fieldH - shadowSpace,
				g.getWidth(), shadowSpace, 0, 32, 128, 32);

		// draw shadow top 2
		Util.drawImage(g.r.shadow, 0, fieldY1 + fieldH - shadowSpace,
				g.getWidth(), shadowSpace, 0, 32, 128, 32);

		// draw shadow bottom 2
		Util.drawImage(g.r.shadow, 0, fieldY1 + fieldH + borderH,
				g.getWidth(), shadowSpace, 0, 0, 128, 32);

		// draw left border
		Util.fillRect(0, 0, fieldX, g.getRealHeight(), (byte) 7, 0);

		// draw right border
		Util.fillRect(g.getWidth() - fieldX, 0, fieldX, g.getRealHeight(),
				(byte) 7, 0);

		// draw shadow left
		Util.drawImage(g.r.shadow2, fieldX, 0, shadowSpace,
				g.getRealHeight(), 0, 0, 32, 128);

		// draw shadow right
		Util.drawImage(g.r.shadow2, g.getWidth() - fieldX - shadowSpace,
				0, shadowSpace, g.getRealHeight(), 32, 0, 32, 128);

		// draw border between the fields
		Util.fillRect(0, fieldY1 + fieldH, g.getWidth(), borderH,
				(byte) 7, 0);

		// Covers everything above the top field.
		Util.fillRect(0, 0, g.getWidth(), fieldY1, (byte) 7, 0);
	}

	/**
	 * Draws emotes, the bottom area, bars, text and ability icons in that order, and adds the red
	 * shadows when the local field's health is below 100.
	 */
	private void renderMatch2() {
		// render controller methoden on top of all
		drawEmotes();

		int leistenAbstand = (g.getRealHeight() - fieldY2 - fieldH - leisteH2) / 2;

		// draw bottom screen
		Util.fillRect(0, fieldY2 + fieldH, g.getWidth(), g.getRealHeight()
				- fieldY2 + fieldH, (byte) 7, 0);

		drawUI();
		drawText();

		// draw ability animation
		float abilityS = g.getHeight() * 10 / 100f;
		float abilityX = g.getWidth() / 2 - abilityS / 2;
		float abilityY1 = fieldY2 + fieldH / 2 - abilityS / 2;
		float abilityY2 = fieldY1 + fieldH / 2 - abilityS / 2;
		float alpha;
		float alpha2;
		// The timer drops by one per frame. Alpha rises as (240 - 4t) / 60, which is 0 at t = 60
		// and capped at 1, and falls as t / 15 near the end; t = 50 gives 0.667 and t = 10 gives
		// 0.667.
		if (getMatch().abilityAnimationTime > 0) {
			getMatch().abilityAnimationTime--;

			alpha = (240f - getMatch().abilityAnimationTime * 4) / 60;
			alpha2 = 1f * getMatch().abilityAnimationTime / 15;

			if (alpha > 1)
				alpha = 1;

			if (alpha2 < alpha)
				alpha = alpha2;

			g.renderer2D.setAlpha(alpha);

			Util.drawImage(g.r.abilities, abilityX, abilityY1, abilityS,
					abilityS, Constants.ability[(int) getMatch().abilityAnimationId], 0, 1);

			g.renderer2D.setAlpha(1);
		}
		// The opponent's ability icon uses the same fade over the centre of the upper field.
		if (getMatch().abilityAnimationTimeOpponent > 0) {
			getMatch().abilityAnimationTimeOpponent--;

			alpha = (240f - getMatch().abilityAnimationTimeOpponent * 4) / 60;
			alpha2 = 1f * getMatch().abilityAnimationTimeOpponent / 15;

			if (alpha > 1)
				alpha = 1;

			if (alpha2 < alpha)
				alpha = alpha2;

			g.renderer2D.setAlpha(alpha);

			Util.drawImage(g.r.abilities, abilityX, abilityY2, abilityS,
					abilityS,
					Constants.ability[(int) getMatch().abilityAnimationIdOpponent], 0, 1);

			g.renderer2D.setAlpha(1);
		}

		// Red shadows
		if (match != null && match.fields != null && match.fields[0] != null
				&& match.fields[0].getHealth() < 100) {
			drawRedShadows();
			drawRedShadows();
		}

	}

	/**
	 * Alpha pulses between 0.4 and 1.0 along a sine of the clock; 300 ms per radian gives a period
	 * of about 1.9 seconds.
	 */
	private void drawRedShadows() {
		// shadow time variation
		float alphaMultiplier = (float) (Math.sin(System.currentTimeMillis() / 300d) + 1) * 0.5f;
		g.renderer2D.setAlpha(0.4f + alphaMultiplier * 0.6f);

		float redS = g.getHeight() * 8 / 100f;

		// shadow top
		Util.drawImage(g.r.red, 0, 0, g.getWidth(), redS,
				Constants.shadowTop);
		// shadow bottom
		Util.drawImage(g.r.red, 0, g.getRealHeight() - redS, g.getWidth(), redS,
				Constants.shadowBottom);
		// shadow left
		Util.drawImage(g.r.red2, 0, 0, redS, g.getRealHeight(),
				Constants.shadowLeft);
		// shadow right
		Util.drawImage(g.r.red2, g.getWidth() - redS, 0, redS, g.getRealHeight(),
				Constants.shadowRight);

		g.renderer2D.setAlpha(1);
	}

	/**
	 * The opponent's emote appears at the top left of the upper field and the local one, mirrored,
	 * at the bottom right of the lower field. Each timer counts down per frame, with alpha min((60
	 * - t) / 5, t / 5, 1), and size scales with alpha; t = 58 gives 0.4.
	 */
	private void drawEmotes() {
		float alpha;
		if (match.showEmoteTimeEnemy > 0) {
			match.showEmoteTimeEnemy--;

			alpha = (60 - match.showEmoteTimeEnemy) / 5f;
			float alpha2 = match.showEmoteTimeEnemy / 5f;
			if (alpha > 1)
				alpha = 1;

			if (alpha2 < alpha)
				alpha = alpha2;

			g.renderer2D.saveOldAlpha2();
			g.renderer2D.setAlpha(alpha);

			float emoteS = fieldW * 25 / 100f * alpha;
			float emoteS2 = fieldW * 25 / 100f * alpha;

			float x = fieldX;
			float y = fieldY1 - fieldH / 30;

			// draw
			Util.drawImage(g.r.icons, x, y, emoteS, emoteS2,
					Constants.emoteBackground);

			// Ids outside the emote table draw only the background.
			if (match.emoteIdEneny < Constants.emotes.length) {
				Util.drawImage(g.r.emotes, x + 2 * emoteS / 100f, y, emoteS,
						emoteS2, Constants.emotes[match.emoteIdEneny], 0.0f,0.55f);
			}

			g.renderer2D.restoreOldAlpha2();
		}
		if (match.showEmoteTime > 0) {
			match.showEmoteTime--;

			alpha = (60 - match.showEmoteTime) / 5f;
			float alpha2 = match.showEmoteTime / 5f;
			if (alpha > 1)
				alpha = 1;

			if (alpha2 < alpha)
				alpha = alpha2;

			g.renderer2D.saveOldAlpha2();
			g.renderer2D.setAlpha(alpha);

			// negative width mirrors the emote background
			float emoteS = -fieldW * 25 / 100f * alpha;
			float emoteS2 = fieldW * 25 / 100f * alpha;

			float x = fieldX + fieldW;
			float y = fieldY2 + fieldH - emoteS2 + fieldH / 30;

			// draw
			Util.drawImage(g.r.icons, x, y, emoteS, emoteS2,
					Constants.emoteBackground);

			if (match.emoteId < Constants.emotes.length) {

				// Moves left by 102% of the size, then draws with positive width so the emote
				// itself is not mirrored.
				Util.drawImage(g.r.emotes, x + 102 * emoteS / 100f, y,
						-emoteS, emoteS2, Constants.emotes[match.emoteId],
						0.0f,0.55f);
			}

			g.renderer2D.restoreOldAlpha2();
		}
	}

	/**
	 * Draws a full-width bar strip centred in the gap above the top field: opponent health fills
	 * from the left and local health from the right, each up to half the width.
	 */
	private void drawUI() {
		// UI
		// leisten
		int space = (fieldY1 - leisteH1) / 2;

		healthY = leisteH1 * 50 / 100 + space;
		healthH = leisteH1 * 35 / 100;
		healthW = g.getWidth() / 2;

		Util.fillRect(0, healthY, healthW * 2, healthH, (byte) 1, 0);
		Util.fillRect(0, healthY, healthW * 2, healthH / 2,
				(byte) 1, 1);

		// Fractions of the maximum; for example, 30 of 120 gives 0.25, which is a quarter of half
		// the screen.
		float myStatus = 1f * match.getMyHealth() / match.getMyHealthMax();
		float opponentStatus = 1f * match.getOpponentHealth()
				/ match.getOpponentHealthMax();

		// opponentHealthBar follows the opponent's health and fills from the left. myHealthBar
		// follows the local health and fills from the right edge.
		opponentHealthBar.update(opponentStatus);
		myHealthBar.update( myStatus);

		// balken 1
		Util.fillRect(0, healthY, (int) (healthW * opponentHealthBar.getValue()),
				healthH, (byte) 1, 2);
		Util.fillRect(0, healthY, (int) (healthW * opponentHealthBar.getValue()),
				healthH / 2, (byte) 1, 3);

		// balken 2
		int healthWrev = (int) (healthW * myHealthBar.getValue());
		Util.fillRect(healthW * 2 - healthWrev, healthY, healthWrev, healthH,
				(byte) 1, 4);
		Util.fillRect(healthW * 2 - healthWrev, healthY, healthWrev, healthH / 2,
				(byte) 1, 5);

		int imgS = leisteH1;

		Util.drawImage(g.r.icons, g.getWidth() * 51 / 100 - imgS / 2,
				leisteH1 * 10 / 100 + space, imgS, imgS, Constants.lightning,
				0, 0.8f);

		// Recomputes the layout without the real-height offsets; with height 1000 this gives bars
		// of 80, border 10, fieldH (1000 - 170) / 2 = 415 and fieldW 533.
		leisteH1 = g.getHeight() * 80 / 1000;
		leisteH2 = g.getHeight() * 80 / 1000;
		borderH = g.getHeight() * 10 / 1000;

		fieldH = (g.getHeight() - leisteH1 - leisteH2 - borderH) / 2;
		fieldW = fieldH * 9 / 7;

		fieldX = g.getWidth() / 2 - fieldW / 2;
		fieldY1 = leisteH1;
		fieldY2 = leisteH1 + fieldH + borderH;
	}

	/**
	 * Health numbers are centred in each half of the bar, with names above it; a name of "-" is
	 * replaced with the localized "opponent" or "you".
	 */
	private void drawText() {
		// TOP
		Util.drawFont(healthH * 80 / 100, 0, healthY + healthH * 23 / 100,
				healthW, Long.toString(match.getOpponentHealth()));

		// BOT
		Util.drawFont(healthH * 80 / 100, healthW, healthY + healthH * 23 / 100,
				healthW, Long.toString(match.getMyHealth()));

		// TOP
		Util.drawFont(leisteH1 * 37 / 100f, healthW * 3 / 100, healthY
				- leisteH1 * 40 / 100, healthW,
				match.getOpponentName().equals("-") ? Text.get("opponent") : match.getOpponentName(),
				Align.left, 0.6f, 0.125f, 0.125f);

		// BOT
		Util.drawFont(leisteH1 * 37 / 100f, healthW, healthY
				- leisteH1 * 40 / 100, healthW * 97 / 100, myName.equals("-") ? Text.get("you") : myName,
				Align.right, 0.18f, 0.4f, 0.8f);

		g.renderer2D.setAlpha(1);
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);

		// Advances the match clock that updateReplay compares against entry tick times.
		match.update();
	}

	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);

		close.touchDown(X, Y);

		// Once the reward shows, only close responds.
		if (!showMatchReward)
			pause.touchDown(X, Y);

		if (!showMatchReward)
			speed.touchDown(X, Y);

	}

	@Override
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);

		// Stops the match before leaving the screen.
		if (close.touchUp(X, Y)) {
			match.stop();
			closeReplayScreen();
		}
		if (pause.touchUp(X, Y)) {
			isPaused = !isPaused;
		}
		if (speed.touchUp(X, Y)) {
			// Doubles the speed, so 8 becomes 16 and wraps back to 1.
			replaySpeed *= 2;
			if (replaySpeed == 16)
				replaySpeed = 1;
		}
	}

	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);
	}

	public Match getMatch() {
		return match;
	}

	// hilfsmethode
	public void updateGeneralReplayInfo(int arena, int deltaTrophies,
			int result) {
		// Must run before replayDataLoaded, which derives arenaID from arena.
		this.arena = arena;
		this.deltaTrophies = deltaTrophies;
		this.result = result;
	}

	public void replayDataLoaded(String replay) {
		// Needs exactly one '#'; otherwise the screen returns to the main screen.
		String data[] = replay.split("#");
		if (data.length != 2)
			closeReplayScreen();
		else {
			// replay erstellen
			showMatchReward = false;
			isPaused = false;
			replaySpeed = 1;

			// daten spliten
			String header[] = data[0].split(":");
			// The header gives healths at 0 and 1, names at 2 and 3, field type at 5 and level
			// strings at 6 to 9; index 4 is not read here.
			String healthT1 = header[0];
			String healthT2 = header[1];
			String myName = header[2];
			String opponentName = header[3];

			barrelsT1 = header[6];
			barrelsT2 = header[7];
			defensesT1 = header[8];
			defensesT2 = header[9];

			if (opponentName.equals("<tutorial>"))
				opponentName = "-";

			this.myName = DataUtil.convertToNormalString(myName);

			// match - verbindung
			String opponent = DataUtil.convertToNormalString(opponentName);
			int opponentTrophies = 0;
			String newArenaID = Long.toString(arena - 1);
			String newFieldType = header[5];
			long opponentLevel = 0;

			// Drops the cached textures when the arena or field type changes, so render loads or
			// polls for the new ones.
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

			boolean friendly = false;
			boolean protectedArena = false;
			boolean tourneyArena = false;
			String friendlyString = friendly + "";

			// Healths 500 and 450 give "0;0;0;0;500;450;500;450;;;;;false;false;false;-1;0;-1;0".
			String matchDataForMatch = "0"
					+ ";"
					+ "0"
					+ ";"
					+ "0"
					+ ";"
					+ "0"
					+ ";"
					+ healthT1
					+ ";"
					+ healthT2
					+ ";"
					+ healthT1
					+ ";"
					+ healthT2
					+ ";;;;;"
					+ friendlyString
					+ ";"
					+ protectedArena
					+ ";"
					+ tourneyArena
					+ ";"
					+ "-1;0;-1;0";

			// Textures are loaded when newMatch returns 0 or either texture is missing.
			if (match.newMatch(opponent, opponentTrophies, matchDataForMatch,
					newFieldType, opponentLevel) == 0
					|| arenaTexture == null || wayTexture == null)
				loadTexture = true;

			// matchInfo spliten
			matchData = data[1].split(";");

			matchDataCounter = 0;
		}
	}

	/**
	 * Applies every entry whose tick time the match clock has reached. Ids 0, 1, 2 and 3 become
	 * commands prefixed "AA", "AB", "AD" and "AC", and after each one the tick border moves to the
	 * next entry's time. Entry "1:120:0:5" with barrelsT2 holding 'c' at index 5 becomes
	 * "AB120:0:5:2".
	 */
	private void updateReplay() {
		if (matchData != null && matchDataCounter < matchData.length) {
			while (matchDataCounter < matchData.length && match.getTickTime() >= getNextTickTime()) {

				// daten spliten
				String[] data = matchData[matchDataCounter].split(":");

				int dataId = Integer.parseInt(data[0]);

				String tickTime = data[1];

				// The end entry is consumed, the speed is reset and the reward overlay is shown;
				// returning skips pause and speed handling for this frame.
				if (dataId == 4) {
					matchDataCounter++;

					match.setTickTimeBorder(-1);

					// replay speed back to normal
					replaySpeed = 1;

					// display match reward
					showMatchReward = true;

					// ende
					return;
				}

				int myID = 0;
				String field = data[2];

				String cmd = "";

				int level = 0;

				if (dataId == 0) {
					// defense
					String posOld = data[3];
					String posNew = data[4];
					int id = Integer.parseInt(data[5]);
					// Field "0" reads its level from defensesT1 and other fields read from
					// defensesT2, indexed by the entry's id.
					if (field.equals(Integer.toString(myID)))
						level = defensesT1.charAt(id) - 97;
					else
						level = defensesT2.charAt(id) - 97;

					cmd = "AA" + tickTime + ":"
							+ field + ":" + posOld + ":" + posNew + ":" + id
							+ ":" + level;
					// send
					battleCommandReceived(cmd);

				} else if (dataId == 1) {
					// barrel
					int id = Integer.parseInt(data[3]);

					if (field.equals(Integer.toString(myID)))
						level = barrelsT2.charAt(id) - 97;
					else
						level = barrelsT1.charAt(id) - 97;

					cmd = "AB" + tickTime + ":"
							+ field + ":" + id + ":" + level;

					// send
					battleCommandReceived(cmd);
				} else if (dataId == 2) {
					// deck
					String pos = data[3];
					if (pos.equals("4"))
						level = 1;
					else
						level = 1; // nur normals

					cmd = "AD" + tickTime + ":"
							+ field + ":" + pos + ":" + level;

					// send
					battleCommandReceived(cmd);
				} else if (dataId == 3) {
					// emote
					cmd = "AC" + tickTime + ":"
							+ field + ":" + data[3];

					// send
					battleCommandReceived(cmd);

					// The local emote also starts its 60-frame timer here, the value drawEmotes
					// counts down from.
					if (field.equals(Integer.toString(myID))) {
						getMatch().showEmoteTime = 60;
						getMatch().emoteId = Integer.parseInt(data[3]);
					}
				}

				// Advance before reading the next tick time. After the last entry there is none, so
				// an entry list that doesn't end with id 4 holds the clock at its last entry.
				matchDataCounter++;

				if (matchDataCounter < matchData.length)
					match.setTickTimeBorder(getNextTickTime());
			}

			// Each unpaused frame shifts the start time by 17 times half the speed: 17, 34 or 68
			// for speeds 2, 4 and 8.
			if (isPaused)
				match.pause();
			else {
				match.resume();
				// animation werte veraendern
				if (replaySpeed == 8)
					match.manipulateStartTime(17 * 4);
				else if (replaySpeed == 4)
					match.manipulateStartTime(17 * 2);
				else if (replaySpeed == 2)
					match.manipulateStartTime(17);
			}
		}
	}

	public long getNextTickTime() {
		// Callers check matchDataCounter < matchData.length first.
		return Long.parseLong(matchData[matchDataCounter].split(":")[1]);
	}

	private void closeReplayScreen() {
		g.screens.openScreen(g.screens.mainScreen, Screen.ANIMATION_NONE);
	}

	/**
	 * "AB120:0:5:2" splits into "AB" and ["120", "0", "5", "2"]; exceptions from the match are
	 * printed and swallowed so that rendering continues.
	 */
	public void battleCommandReceived(String response) {
		String command = response.substring(0, 2);
		String[] data = response.substring(2).split(":");

		try {
			match.battleCommandReceived(command, data, g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		closeReplayScreen();
	}
}
