/*
 * Main menu made of three side-by-side panels, shop, main and team, which slide horizontally by
 * the XTranslation offset. A positive offset brings the shop in from the left, a negative one
 * brings the team panel in from the right. The top and bottom bars (leiste) are drawn last, over
 * the panels. render also performs one-time server notices: it sends the referrer code and reports
 * and acknowledges new ad tokens and season-end rewards. Touches are routed to whichever panels
 * are visible, and a horizontal drag may take over and cancel their presses.
 */
package priveno.screen.screens;

import priveno.Game;
import priveno.game.Leiste;
import priveno.game.MainContent;
import priveno.game.ShopContent;
import priveno.game.TeamContent;
import priveno.screen.Screen;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.XTranslation;

public class MainScreen extends Screen {

	private int BAR_HEIGHT, shadowWidth;

	public XTranslation translation;
	public Leiste leiste;
	public ShopContent shopContent;
	public MainContent mainContent;
	public TeamContent teamContent;
	
	private boolean searchedForRefCode = false;

	public MainScreen(Game game) {
		super(game);
		this.translation = new XTranslation();
		this.leiste = new Leiste(game, translation);
		this.shopContent = new ShopContent(game);
		this.mainContent = new MainContent(game);
		this.teamContent = new TeamContent(game);
	}

	@Override
	public void render() {
		super.render();

		// Search for referrer code
		if (!searchedForRefCode) {
			searchedForRefCode = true;
			String refCode = g.androidInterface.getReferrerData();
			// A referrer value equal to the literal string "null" means there is no code to send.
			if (!refCode.equals("null")) {
				g.multiplayer.connection.sendString("19" + refCode);
			}
		}
		
		// The count is reset to 0 after the dialog opens, so the notice and its "21" message
		// happen once per grant.
		if (g.data.newRefAdTokens > 0) {
			g.multiplayer.connection.sendString("21");
			g.dialogs.yesNoOkDialog.openText(Text.get("info"), Text.get("youGotAdTokens").replace(
					"<amount>", Util.format(g.data.newRefAdTokens)));
			g.data.newRefAdTokens = 0;
		}
		
		// Season ending dialog
		if (g.screens.getActiveScreen() != g.screens.gameScreen
				&& g.screens.getActiveScreen() != g.screens.loadingScreen && g.data.newSeasonBricks > 0) {
			g.multiplayer.connection.sendString("22");
			g.dialogs.yesNoOkDialog.openSeasonEnded(g.data.newSeasonBricks);
			g.data.newSeasonBricks = 0;
		}

		int yExtra = (g.getRealHeight()-g.getHeight())/2;
		// The bar grows by a fifth of the extra real height, so taller screens get thicker bars.
		BAR_HEIGHT = g.getHeight() / 13 + yExtra/5;
		// Background of the shop panel, placed one screen width plus the shadow to the left of the
		// current offset.
		Util.fillRect(translation.getTranslation() - g.getWidth() - shadowWidth, 0, g.getWidth() + shadowWidth,
				g.getRealHeight(), (byte) 2, 1);
		Util.fillRect(translation.getTranslation() + g.getWidth(), 0, g.getWidth() + shadowWidth,
				g.getRealHeight(), (byte) 2, 1);

		// Example: with a width of 1000, a shadow of 15 and an offset of 400, the shop is drawn at
		// 400 - 1000 - 15 = -615.
		if (translation.getTranslation() > 0)
			shopContent.render(BAR_HEIGHT, translation.getTranslation() - g.getWidth() - shadowWidth);
		if (translation.getTranslation() < 0)
			teamContent.render(BAR_HEIGHT, translation.getTranslation() + g.getWidth() + shadowWidth);

		Util.fillRect(translation.getTranslation(), 0, g.getWidth(), g.getRealHeight(), (byte) 2, 2);

		// The main panel is skipped once it is fully slid out, that is, when the offset is at
		// least a full width either way.
		if (translation.getTranslation() < g.getWidth() && translation.getTranslation() > -g.getWidth())
			mainContent.render(BAR_HEIGHT, translation.getTranslation());
		
		// Set here after the fills above use it, so the very first frame draws them with
		// shadowWidth 0.
		shadowWidth = 15 * g.getHeight() / 1000;
		Util.drawImage(g.r.shadow2, translation.getTranslation() - shadowWidth, 0, shadowWidth, g.getRealHeight(), 32,
		0, 32, 128);
		Util.drawImage(g.r.shadow2, translation.getTranslation() + g.getWidth(), 0, shadowWidth, g.getRealHeight(), 0, 0,
		32, 128);

		leiste.render(g.getHeight() / 13, BAR_HEIGHT);
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
		// The translation range is one screen width plus the shadow, matching where the side
		// panels are placed.
		translation.update(g.getWidth() + shadowWidth);

		shopContent.update(deltaTime);
		mainContent.update(deltaTime);
		teamContent.update(deltaTime);
	}

	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);
		if (translation.getTranslation() > 0)
			shopContent.touchDown(x, y);
		if (translation.getTranslation() < 0)
			teamContent.touchDown(x, y);
		if (translation.getTranslation() < g.getWidth() && translation.getTranslation() > -g.getWidth())
			mainContent.touchDown(x, y);
		leiste.touchDown(x, y);
		// A slide can only start between the top and bottom bars.
		if (y > BAR_HEIGHT && y < g.getRealHeight() - BAR_HEIGHT)
			translation.touchDown(x);
	}

	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);
		translation.touchUp();
		leiste.touchUp(x, y);
		shopContent.touchUp(x, y);
		mainContent.touchUp(x, y);
		teamContent.touchUp(x, y);
	}

	@Override
	public void touchDragged(int x, int y) {
		super.touchDragged(x, y);
		// Sliding is allowed only when both side panels permit horizontal scrolling; otherwise any
		// slide in progress is ended.
		if (teamContent.shouldScrollHorizontal() && shopContent.shouldScrollHorizontal()) {
			if (translation.touchDragged(g, x)) {
				// Once the drag becomes a slide, every child gets a touchUp at an off-screen
				// point, so pending presses end without a hit.
				leiste.touchUp(-10000, -10000);
				shopContent.touchUp(-10000, -10000);
				mainContent.touchUp(-10000, -10000);
				teamContent.touchUp(-10000, -10000);
			}
		} else {
			translation.touchUp();
		}
		leiste.touchDragged(x, y);
		shopContent.touchDragged(x, y);
		mainContent.touchDragged(x, y);
		teamContent.touchDragged(x, y);
	}

	public boolean teamScreenIsOpen() {
		// Example: with a width of 1000, the team screen counts as open when the offset is below
		// -700.
		return translation.getTranslation() < -g.getWidth() * 7 / 10;
	}

}
