/*
 * Shows a team search bar with search and create buttons above a scrollable list of suggested
 * teams that fades in. update asks for default suggestions whenever the list is null and no
 * request is pending, and suggestedTeamsLoaded turns the semicolon-separated reply into Team
 * objects. keyTyped fills searchInput while the on-screen keyboard is open, and the search button
 * or Enter sends it through searchTeam, which clears the list so the loading text shows. render
 * stores BAR_HEIGHT, the list height and the text widths that update, touchDown and keyTyped read
 * on later calls.
 */
package priveno.game.teams;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.game.teams.data.Team;
import priveno.serverconnection.DataUtil;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;

public class ChooseTeamPanel {

	private Game g;

	/**
	 * Frames since the list loaded, capped at 15, giving the fade-in alpha 1/15, 2/15 and so on up
	 * to 1.
	 */
	private long timeSinceLoaded=0;

	//search button
	private boolean teamSearched = false;
	private long lastTimeSearched;
	private String lastSearchInput;
	private StringBuilder searchInput = new StringBuilder();
	/**
	 * Both are set in render, so keyTyped's length limit uses the text width from the last frame,
	 * capped at 44% of the screen width.
	 */
	private int maxInputW, inputW;

	//sub components
	private Button searchField;
	private Button searchButton;
	private Button plus;

	private boolean keyBoardVisible;

	private ScrollableContent scroll;

	//suggested teams
	private Team[] suggestedTeams;
	private boolean isLoading;
	private int BAR_HEIGHT;
	/**
	 * List height from the last render, each row taking 1.2 row heights, passed to scroll as the
	 * content size.
	 */
	private int teamsH;

	public ChooseTeamPanel(Game g) {
		this.g = g;

		//components
		searchField = new Button(-1);
		searchButton = new Button(-1);
		plus = new Button(-1);

		scroll = new ScrollableContent(g);
	}

	/**
	 * Renders the search bar and the suggested teams
	 *
	 * @param BAR_HEIGHT The Header's height
	 * @param dX    The horizontal offset
	 */
	public void render(final int BAR_HEIGHT, int dX) {
		this.BAR_HEIGHT = BAR_HEIGHT;
		// The three controls share one row; at height 1000 the field is 300 wide, the buttons 60
		// square, and they start 220 left of centre and 90 and 160 right of it.
		searchField.y = searchButton.y = plus.y = BAR_HEIGHT + g.getHeight() * 3 / 100;
		searchField.w = g.getHeight() * 30 / 100;
		searchButton.w = plus.w = g.getHeight() * 6 / 100;
		searchField.h = searchButton.h = plus.h = g.getHeight() * 6 / 100;

		searchField.x = g.getWidth() / 2 - g.getHeight() * 22 / 100 + dX;
		searchButton.x = g.getWidth() / 2 + g.getHeight() * 9 / 100 + dX;
		plus.x = g.getWidth() / 2 + g.getHeight() * 16 / 100 + dX;
		//draw buttons
		Util.drawImageButton(g.r.icons, searchField, 768, 384, 128, 128, 1);
		Util.drawImageButton(g.r.icons, searchButton, 768, 256, 128, 128, 1 / searchButton.getScale());//SEARCH
		Util.drawImageButton(g.r.icons, plus, 896, 256, 128, 128, 1 / plus.getScale());//PLUS

		int drawW = g.getHeight() * 50 / 100;
		int drawX = g.getWidth() / 2 - drawW / 2;

		GlyphLayout l = Util.drawFont(drawW * 55 / 1000f, g.getWidth() / 2 - g.getHeight() * 205 / 1000 + dX, g.getHeight() * 49 / 1000 + BAR_HEIGHT, drawW, searchInput.toString(), 8);

		maxInputW = g.getWidth() * 44 / 100;
		inputW = (int) l.width;

		/* Draw cursor */
		if (keyBoardVisible && Math.sin(System.currentTimeMillis() / 200.0d) > 0)
			Util.fillRect((int) (g.getWidth() / 2 - g.getHeight() * 20 / 100 + l.width + dX), g.getHeight() * 44 / 1000 + BAR_HEIGHT, drawW * 8 / 1000, drawW * 57 / 1000f, (byte) 0, 9);


		if (suggestedTeams == null) {
			Util.drawFont(g.getHeight() * 30 / 1000f, drawX + dX, g.getHeight() * 46 / 100, drawW, Text.get("loading"));
		} else if (suggestedTeams.length == 0) {
			Util.drawFont(g.getHeight() * 30 / 1000f, drawX + dX, g.getHeight() * 46 / 100, drawW, Text.get("noTeamFound"));
		} else {
			// Clips list drawing to below the search row so rows scrolled upward are hidden.
			g.renderer2D.setClipBounds(0, g.getHeight()*11/100 + BAR_HEIGHT, g.getWidth(), g.getRealHeight());
			timeSinceLoaded += 1;
			if(timeSinceLoaded>15) {
				timeSinceLoaded=15;
			}
			float alpha = timeSinceLoaded/15.0f;
			g.renderer2D.setAlpha(alpha);

			int i = 0;
			int w = drawW * 80 / 100;
			int h = drawW * 20 / 100;

			for (Team t : suggestedTeams) {
				int x = drawW/2+drawX - w/2 + dX;
				// Rows are 1.2 row heights apart and shifted by the scroll position; with drawW
				// 500 each row is 400 by 100 and rows start 120 apart.
				int y = g.getHeight()*13/100 + BAR_HEIGHT+ (int)(i * h*1.2f) + scroll.getScrollPos();
				if (t != null)
					t.draw(g, x, y, w, h, BAR_HEIGHT);
				i++;
			}
			// draw2 runs after every row's draw, so what it draws lies over all rows.
			for (Team t : suggestedTeams) {
				if (t != null)
					t.draw2(g, BAR_HEIGHT);
			}

			g.renderer2D.resetClipBounds();
			g.renderer2D.restoreOldAlpha();

			teamsH = (int)(suggestedTeams.length * h*1.2f);
		}
	}

	public void update(long deltaTime) {
		if (suggestedTeams == null) {
			if (!isLoading) {
				g.multiplayer.connection.sendString("T1<0>");
				isLoading = true;
			}
		}
		// The visible area is the real height minus four header heights.
		scroll.update(teamsH, g.getRealHeight() - BAR_HEIGHT * 40 / 10);
	}

	public void suggestedTeamsLoaded(final String data) {
		// On "AB", "EE", empty or null the list becomes empty, which shows "noTeamFound" and stops
		// update from reloading until reloadTeams.
		isLoading = false;
		if (data != null && !data.equals("AB") && !data.equals("EE") && !data.equals("")) {
			// Each piece becomes one Team, and the fade restarts from zero.
			String[] teamData = data.split(";");
			suggestedTeams = new Team[teamData.length];
			for (int i = 0; i < teamData.length; i++) {
				suggestedTeams[i] = new Team(teamData[i]);
			}
			timeSinceLoaded=0;
		} else {
			suggestedTeams = new Team[0];
		}
	}

	public void touchDown(final int X, final int Y) {
		// A tap on the field after a finished search starts a new query from empty; any other tap
		// hides the keyboard.
		if (searchField.touchDown(X, Y)) {
			if (teamSearched) {
				teamSearched = false;
				searchInput.setLength(0);
			}

			Gdx.input.setOnscreenKeyboardVisible(true);
			keyBoardVisible = true;
		} else {
			if (keyBoardVisible) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				keyBoardVisible = false;
			}

			if (searchButton.touchDown(X, Y)) {
			} else if (plus.touchDown(X, Y)) {
			} else {
				if (this.suggestedTeams != null) {
					if (this.suggestedTeams.length > 0) {
						if (this.suggestedTeams[0] != null) {
							// Scrolling starts only when X lies within the first team's x and w.
							if (X >= this.suggestedTeams[0].x && X <= this.suggestedTeams[0].x + this.suggestedTeams[0].w) {
								scroll.touchDown(Y);
							}
						}
					}

					for (Team t : this.suggestedTeams) {
						// Team presses count only between twice the header height and one header
						// height above the bottom.
						if (Y >= (BAR_HEIGHT * 2) && Y < g.getHeight()-BAR_HEIGHT)
							if (t != null) {
								t.touchDown(X, Y);
							}
					}
				}
			}
		}
	}

	public void touchUp(final int X, final int Y) {
		searchField.touchUp(X, Y);

		if (searchButton.touchUp(X, Y)) {
			searchTeam();
		}
		if (plus.touchUp(X, Y)) {
			g.dialogs.createTeamDialog.openCreate();
		}

		if (suggestedTeams != null)
			for (Team t : suggestedTeams) {
				if (t != null) {
					t.touchUp(g, X, Y, false);
				}
			}
		scroll.touchUp();
	}

	public void reloadTeams() {
		suggestedTeams = null;
	}

	private void searchTeam () {
		// A changed query is sent at once; an unchanged one only after more than five seconds.
		if(System.currentTimeMillis()-lastTimeSearched > 5 * 1000 || !searchInput.toString().equals(lastSearchInput)) {
			lastTimeSearched = System.currentTimeMillis();
			teamSearched = true;
			isLoading = true;
			suggestedTeams = null;
			// An empty query is sent as a single space, which then stays in searchInput.
			if (searchInput.toString().equals("")) {
				searchInput.append(" ");
			}
			lastSearchInput = searchInput.toString();
			g.multiplayer.connection.sendString("T1" + DataUtil.convertToDataString(searchInput.toString()));
		}
	}

	public void touchDragged(final int X, final int Y) {
		if (suggestedTeams != null)
			if (scroll.dragValue >= g.getHeight()/20)
				for (Team t : suggestedTeams) {
					if (t != null) {
						t.touchUp(g, -1, -1, false);
					}
				}
		scroll.drag(Y);
	}

	/**
	 * Horizontal swipes are allowed only while the list is not being scrolled.
	 */
	public boolean shouldScrollHorizontal() {
		if(!scroll.isActive()) {
			return true;
		}
		return false;
	}

	public void keyTyped(final char character) {
		if (keyBoardVisible) {
			// 8 (backspace) removes the last character, 10 (newline) closes the keyboard and
			// searches, 0 is ignored, and other allowed characters are appended while width
			// remains.
			if (character == 8) {
				if (searchInput.length() > 0)
					searchInput.delete(searchInput.length() - 1, searchInput.length());
			} else if (character == 10) {
				Gdx.input.setOnscreenKeyboardVisible(false);
				keyBoardVisible = false;
				//start suggestion finder
				searchTeam();
			} else if (character != 0) {
				if(inputW < maxInputW) {
					String c = ""+character;
					if (DataUtil.isAllowedCharacter(c)) {
						searchInput.append(c);
					}
				}
			}
		}
	}

	public void resetScrollLock() {
		scroll.touchUp();
	}
}
