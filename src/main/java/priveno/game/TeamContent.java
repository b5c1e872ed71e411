/*
 * Shows the team tab. Until the player's level reaches the server's teams threshold it draws only
 * an XP-level badge under an "unlocked at" label. After that, rendering and touch events go to the
 * choose-team panel or the my-team panel, depending on whether the player is in a team. While
 * unlocked, update ticks both panels whatever the membership.
 */
package priveno.game;

import priveno.Game;
import priveno.game.teams.ChooseTeamPanel;
import priveno.game.teams.MyTeamPanel;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;

public class TeamContent {
	
	private Game g;
	
	public ChooseTeamPanel chooseTeamPanel;
	public MyTeamPanel myTeamPanel;
	
	public TeamContent(Game g) {
		this.g = g;
		
		chooseTeamPanel = new ChooseTeamPanel(g);
		myTeamPanel = new MyTeamPanel(g);
	}
	
	public void render(int BAR_HEIGHT, int dX) {
		if (!teamsUnlocked()) {
			// Pushes the locked-state content down by a third of the gap between real and logical
			// height. For example, real height 1200 and height 1080 give yExtra 40.
			int yExtra = (g.getRealHeight() - g.getHeight()) / 3;
			
			// The badge side is 12% of the height and is centred by subtracting half of it. With
			// height 1000, width 2000 and dX 0 this gives xpS 120, xpX 940 and xpY 420 + yExtra.
			int xpS = g.getHeight() * 12 / 100;
			int xpX = g.getWidth() / 2 + dX - xpS / 2;
			int xpY = g.getHeight() * 42 / 100 + yExtra;
			Util.drawXPLevel(xpX, xpY, xpS);
			Util.drawXPLevel2(ServerConfig.getTeamsUnlockedXP());
			Util.drawFont(g.getHeight() * 35 / 1000, dX, g.getHeight() * 35 / 100 + yExtra, g.getWidth(), Text.get("unlockedAt") + ":", 1, 0.1f, 0.45f, 1);
		} else {
			if (!g.data.isInTeam())
				chooseTeamPanel.render(BAR_HEIGHT, dX);
			else
				myTeamPanel.render(BAR_HEIGHT, dX);
		}
	}
	
	private boolean teamsUnlocked() {
		return g.data.getLevel() >= ServerConfig.getTeamsUnlockedXP();
	}
	
	public void update(long deltaTime) {
		if (teamsUnlocked()) {
			chooseTeamPanel.update(deltaTime);
			myTeamPanel.update(deltaTime);
		}
	}
	
	public void touchDown(int X, int Y) {
		if (teamsUnlocked()) {
			if (!g.data.isInTeam())
				chooseTeamPanel.touchDown(X, Y);
			else
				myTeamPanel.touchDown(X, Y);
		}
	}
	
	public void touchUp(int X, int Y) {
		if (teamsUnlocked()) {
			if (!g.data.isInTeam())
				chooseTeamPanel.touchUp(X, Y);
			else
				myTeamPanel.touchUp(X, Y);
		}
		// Scroll locks on both panels are cleared on every release, even while teams are locked or
		// when the other panel got the event, so no lock outlives a gesture.
		chooseTeamPanel.resetScrollLock();
		myTeamPanel.resetScrollLock();
	}
	
	public void touchDragged(int X, int Y) {
		if (teamsUnlocked()) {
			if (!g.data.isInTeam())
				chooseTeamPanel.touchDragged(X, Y);
			else
				myTeamPanel.touchDragged(X, Y);
		}
	}
	
	public boolean shouldScrollHorizontal() {
		// Ignores the unlock check and picks the panel by team membership alone.
		return (!g.data.isInTeam() ? chooseTeamPanel.shouldScrollHorizontal() : myTeamPanel.shouldScrollHorizontal());
	}

}
