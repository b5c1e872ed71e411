/*
 * Shows a player's profile in a dialog: name, XP level, team and rank, trophy statistics, and
 * buttons to kick, demote or promote that player, open their team, or change one's own name. One
 * open overload takes a known team and user; the other takes summary values, sends a "T8" request
 * for a new player and builds a user and empty team from the summary until teamDataLoaded replaces
 * the team from a server reply. Promote and demote send "TB"/"TA" messages and set loading flags
 * that block further presses until playerPromoted or playerDemoted clear them and apply the rank
 * change locally.
 */
package priveno.game.teams.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.teams.data.Team;
import priveno.game.teams.data.User;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class PlayerInfoDialog extends Dialog
{

	public User player;
	public Team team;

	/**
	 * Id of the last player shown; it starts as "-" so the first summary open sends a request, and
	 * reopening for the same id keeps the data already loaded.
	 */
	private String lastPlayerId = "-";
	
	/**
	 * Render frames since the player's full data arrived, capped at 15; the fade alpha is
	 * timeSinceLoaded / 15, so after 6 frames the stats draw at 0.4 of the current alpha.
	 */
	private long timeSinceLoaded = 0;
	/**
	 * Set once render sees a team without a valid id, so the team block fades in with the stats
	 * instead of popping in when the real team arrives.
	 */
	private boolean fadeInTeamData = false;
	
	private TextButton teamInfo = new TextButton("i", 0);
	private TextButton demote, promote;
	private Button changeName;

	public PlayerInfoDialog(Game g)
	{
		super(Text.get("playerProfile"), 52, 65, g);
		teamInfo.setMiddleTextMode();
		demote = new TextButton("", 2);
		promote = new TextButton(Text.get("promote"), 0);
		changeName = new Button(-1);
	}

	public void open(Team team, User player)
	{
		super.open();

		this.team = team;
		this.player = player;

		lastPlayerId = player.getID();
		fadeInTeamData = false;
	}
	
	public void open(String id, String name, long trophies, long xpLevel)
	{
		super.open();

		// Only a different player triggers the request and resets player and team; the user record
		// is colon-separated, with the name encoded by DataUtil and zeros for fields the summary
		// does not carry.
		if(!lastPlayerId.equals(id))
		{
			g.multiplayer.connection.sendString("T8" + id);
			player = new User(id + ":" + DataUtil.convertToDataString(name) + ":0:" + trophies + ":" + xpLevel + ":0:0:0:0:0");
			team = new Team("-", "", 0, 0,  0);
		}

		lastPlayerId = id;
		fadeInTeamData = false;
	}
	
	public void updateTeam(String teamId)
	{
		g.multiplayer.connection.sendString("T6" + teamId);
	}
	
	public void teamDataLoaded(String response)
	{
		// "EE" and "AB" replies are ignored, leaving the current team in place.
		if (response.equals("EE") || response.equals("AB"))
			return;
		
		// The reply is a team record, optionally followed by '#' and ';'-separated user records;
		// the player list is cleared first so it holds only users from this reply.
		String[] data = response.split("#");
		team = new Team(data[0]);

		if (data.length > 1)
		{
			String[] players = data[1].split(";");
			team.players.clear();

			for (String s : players)
				team.addPlayer(new User(s), false);
		}
	}

	@Override
	public void render()
	{
		super.render();

		if (player == null)
		{
			Util.drawFont(w * 50 / 1000f, x, y + h * 45 / 100, w, Text.get("error"), 1, 0.1f, 0.1f, 0.1f);
		} else
		{
			GlyphLayout l = Util.drawFont(w * 75 / 1000f, x, y + leisteH + w * 6 / 100, w, player.getName(), 1, 0.1f, 0.1f, 0.1f);
			float nameWidth = l.width;

			// No team at all: draw the empty icon with the no-team and no-rank labels, faded the
			// same way as team data.
			if (team == null)
			{
				if(fadeInTeamData)
				{
					float alpha = (timeSinceLoaded) / 15f;
					g.renderer2D.saveOldAlpha2();
					g.renderer2D.setAlpha(g.renderer2D.getCurrentAlpha()*alpha);
				}
				
				
				Util.drawTeamIcon(-1, x + w * 4 / 100, y + leisteH + w * 165 / 1000f, (w * 11 / 100f));

				Util.drawFont(w * 47 / 1000f, x + w * 16 / 100f, y + leisteH + w * 18 / 100, w, Text.get("noTeam"), 8, 0.1f, 0.1f, 0.1f);
				Util.drawFont(w * 35 / 1000f, x + w * 16 / 100f, y + leisteH + w * 23 / 100, w, Text.get("noRank"), 8, 0.1f, 0.1f, 0.1f);
				
				if(fadeInTeamData)
					g.renderer2D.restoreOldAlpha2();
				
			} else if (!team.hasValidId())
			{
				// A team whose id is not valid draws no team block and arms the fade for when
				// valid data replaces it.
				fadeInTeamData = true;
			} else
			{
				if(fadeInTeamData)
				{
					float alpha = (timeSinceLoaded) / 15f;
					g.renderer2D.saveOldAlpha2();
					g.renderer2D.setAlpha(g.renderer2D.getCurrentAlpha()*alpha);
				}
				
				String rank = Text.get("rank_member");
				// Ranks 3, 2 and 1 map to leader, co-leader and elder; any other value shows as
				// member.
				if (player.getRank() == 3)
					rank = Text.get("rank_leader");
				else if (player.getRank() == 2)
					rank = Text.get("rank_coleader");
				else if (player.getRank() == 1)
					rank = Text.get("rank_elder");

				Util.drawTeamIcon(team.getIcon(), x + w * 4 / 100, y + leisteH + w * 165 / 1000f, (w * 11 / 100f));

				l = Util.drawFont(w * 35 / 1000f, x + w * 16 / 100f, y + leisteH + w * 23 / 100, w, rank, 8, 0.1f, 0.1f, 0.1f);
				
				// The info button goes right of the wider of the rank and team name texts, e.g.
				// rank 80 and name 120 wide puts it at x + 17% of w + 120.
				float infoXExtra = l.width;

				l = Util.drawFont(w * 47 / 1000f, x + w * 16 / 100f, y + leisteH + w * 18 / 100, w, team.getName(), 8, 0.1f, 0.1f, 0.1f);

				if(l.width > infoXExtra)
					infoXExtra = l.width;
				
				// Hidden while the team info dialog is open; touchDown checks the same condition
				// so the hidden button cannot be pressed.
				if (!g.dialogs.teamInfoDialog.isOpen())
				{
					teamInfo.s(w * 10 / 100f);
					teamInfo.x = x + w * 17 / 100f + infoXExtra;
					teamInfo.y = y + leisteH + w * 17 / 100f;
					teamInfo.render();
				}
				
				if(fadeInTeamData)
					g.renderer2D.restoreOldAlpha2();
			}

			if (showDemoteButton())
			{
				// With both buttons shown, demote sits at 29% and promote at 62%; alone, demote
				// takes the 62% slot.
				demote.x = x + w * (showPromoteButtton() ? 29 : 62) / 100;
				demote.w = (w * 30 / 100);
				demote.h = (leisteH * 76 / 100);
				demote.y = y + leisteH + w * 28 / 100;

				// Demoting a rank 0 member means removing them, so the label becomes kick.
				demote.setText(player.getRank() == 0 ? Text.get("kick") : Text.get("demote"));

				if (isLoadingDemote)
					demote.setText(Text.get("loading"));

				demote.render();
			}
			if (showPromoteButtton())
			{
				promote.x = x + w * 62 / 100;
				promote.w = (w * 30 / 100);
				promote.h = (leisteH * 76 / 100);
				promote.y = y + leisteH + w * 28 / 100;
				promote.setText(Text.get("promote"));

				if (isLoadingPromote)
					promote.setText(Text.get("loading"));
				
				promote.render();
			}

			float tX = x + w * 61 / 100;
			float tY1 = y + leisteH + w * (50) / 100f;
			float tY2 = y + leisteH + w * (65) / 100f;
			float tY3 = y + leisteH + w * (80) / 100f;
			float tW = w * 25 / 100f;
			float tH = w * 9 / 100f;

			Util.drawFont(w * 50f / 1000f, x + w * 11 / 100, tY1 + tH * 30 / 100, w, Text.get("trophies") + ":", 8, 0.1f, 0.1f, 0.1f);
			Util.drawFont(w * 50f / 1000f, x + w * 11 / 100, tY2 + tH * 30 / 100, w, Text.get("trophyRecord") + ":", 8, 0.1f, 0.1f, 0.1f);
			Util.drawFont(w * 50f / 1000f, x + w * 11 / 100, tY3 + tH * 30 / 100, w, Text.get("matchesWon") + ":", 8, 0.1f, 0.1f, 0.1f);

			Util.drawScaledBackground128(g.r.icons, tX, tY1, tW, tH, w * 20 / 1000, 512, 512, 60);
			Util.drawImage(g.r.icons, tX - tH / 20f, tY1, tH, tH, Constants.trophy, 0, 0.8f);
			
			Util.drawScaledBackground128(g.r.icons, tX, tY2, tW, tH, w * 20 / 1000, 512, 512, 60);
			Util.drawImage(g.r.icons, tX - tH / 20f, tY2, tH, tH, Constants.trophy, 0, 0.8f);
			
			Util.drawScaledBackground128(g.r.icons, tX, tY3, tW, tH, w * 20 / 1000, 512, 512, 60);
			Util.drawImage(g.r.icons, tX - tH / 20f, tY3, tH, tH, Constants.lightning, 0, 0.8f);
			
			Util.drawXPLevel(x + w * 375 / 1000f - nameWidth / 2, y + leisteH + w*30/1000f, w*12/100f);
			Util.drawXPLevel2(player.getXPLevel());
			
			changeName.y = y + leisteH + w * 40 / 1000f;
			changeName.x = x + w * 520 / 1000f + nameWidth / 2;
			changeName.s(w*9/100f);
			// The rename icon appears only on one's own profile once the cooldown has passed; days
			// are turned into milliseconds with long literals so the product cannot overflow int,
			// e.g. 7 days gives 604,800,000 ms.
			if (player.getID().equals(g.data.getID()) && System.currentTimeMillis() - g.data.lastTimeNameChanged >= ServerConfig.getTimeBetweenNameChangesInDays()*24l*3600l*1000l)
				Util.drawImageButton(g.r.icons, changeName, 1024, 640, 128, 128, 1*1f/changeName.getScale());
			
			if (player.fullDataHasBeenLoaded())
			{
				timeSinceLoaded++;
				if(timeSinceLoaded > 15)
					timeSinceLoaded = 15;
				float alpha = (timeSinceLoaded) / 15f;
				g.renderer2D.saveOldAlpha2();
				g.renderer2D.setAlpha(g.renderer2D.getCurrentAlpha()*alpha);
				Util.drawFont(w * 40f / 1000f, tX, tY1 + tH * 30 / 100, tW * 9 / 10, Util.format(player.getTrophies()), 16);
				Util.drawFont(w * 40f / 1000f, tX, tY2 + tH * 30 / 100, tW * 9 / 10, Util.format(player.getMaxTrophies()), 16);
				Util.drawFont(w * 40f / 1000f, tX, tY3 + tH * 30 / 100, tW * 9 / 10, Util.format(player.getMatchesWon()), 16);
				g.renderer2D.restoreOldAlpha2();
			} else
				timeSinceLoaded = 0;
		}

		g.renderer2D.restoreOldAlpha();
	}
	
	@Override
	public void touchDown(int X, int Y)
	{
		super.touchDown(X, Y);

		if (showDemoteButton())
			demote.touchDown(X, Y);
		if (showPromoteButtton())
			promote.touchDown(X, Y);
		// Same condition as in render, so touches only reach the rename button when it is drawn.
		if (player.getID().equals(g.data.getID()) && System.currentTimeMillis() - g.data.lastTimeNameChanged >= ServerConfig.getTimeBetweenNameChangesInDays()*24l*3600l*1000l)
			changeName.touchDown(X, Y);
		if (team != null && team.hasValidId() && !g.dialogs.teamInfoDialog.isOpen())
			teamInfo.touchDown(X, Y);
	}

	@Override
	public void touchUp(int X, int Y)
	{
		super.touchUp(X, Y);

		// Presses are ignored while either request is pending; otherwise a confirmation opens,
		// worded as kick for rank 0.
		if (demote.touchUp(X, Y) && !isLoadingDemote && !isLoadingPromote)
		{
			if (player.getRank() == 0)
				g.dialogs.yesNoOkDialog.openDemote(Text.get("kick") + "?", Text.get("kickPlayer").replace("<name>", player.getName()), "");
			else
				g.dialogs.yesNoOkDialog.openDemote(Text.get("demote") + "?", Text.get("demotePlayer").replace("<name>", player.getName()), "");
		}

		if (promote.touchUp(X, Y) && !isLoadingDemote && !isLoadingPromote)
		{
			// Promoting a co-leader makes them leader, so a warning text is added to the
			// confirmation.
			if (player.getRank() == 2)
				g.dialogs.yesNoOkDialog.openPromote(Text.get("attention") + "!", Text.get("promotePlayer").replace("<name>", player.getName()), Text.get("promoteAttention"));
			else
				g.dialogs.yesNoOkDialog.openPromote(Text.get("promote") + "?", Text.get("promotePlayer").replace("<name>", player.getName()), "");
		}
		
		if(changeName.touchUp(X, Y))
			g.dialogs.chooseNameDialog.openChangeName();
		
		if(teamInfo.touchUp(X, Y))
		{
			// This dialog closes before the team info dialog opens with the same team.
			close();
			g.dialogs.teamInfoDialog.open(team, false);
		}
	}

	@Override
	public void touchDragged(int X, int Y)
	{
		super.touchDragged(X, Y);
	}

	/**
	 * Demote or kick is offered only for another player in the viewer's own team whose rank is
	 * strictly below the viewer's, e.g. an elder (1) can kick a member (0) but not another elder.
	 */
	private boolean showDemoteButton()
	{
		boolean result = false;

		if (player == null)
			return false;

		if (!player.getID().equals(g.data.getID()))
			if (team != null)
				if (g.data.getTeamId().equals(team.getID()))
				{
					User me = team.getPlayer(g.data.getID());
					if (me != null)
						if (me.getRank() > player.getRank())
							result = true;
				}

		return result;
	}

	/**
	 * A leader can promote any other member; a co-leader only those below rank 2, so at most up to
	 * co-leader, while a leader promoting a co-leader hands over leadership.
	 */
	private boolean showPromoteButtton()
	{
		boolean result = false;

		if (player == null)
			return false;

		if (!player.getID().equals(g.data.getID()))
			if (team != null)
				if (g.data.getTeamId().equals(team.getID()))
				{
					User me = team.getPlayer(g.data.getID());
					if (me != null)
						if (me.getRank() == 3 || (me.getRank() == 2 && player.getRank() < 2))
							result = true;
				}

		return result;
	}

	/**
	 * Set when a request is sent and cleared when its reply arrives; while set, the button shows
	 * the loading text.
	 */
	private boolean isLoadingDemote, isLoadingPromote;

	public void promotePlayer()
	{
		isLoadingPromote = true;
		g.multiplayer.connection.sendString("TB" + player.getID());
	}

	public void demotePlayer()
	{
		isLoadingDemote = true;
		g.multiplayer.connection.sendString("TA" + player.getID());
	}

	public void playerDemoted(String response)
	{
		isLoadingDemote = false;

		if (response.startsWith("VL"))
		{
			// A "VL" reply carries a cooldown after the colon, parsed as a long and shown as a
			// time; no rank changes.
			long time = Long.parseLong(response.split(":")[1]);
			g.dialogs.yesNoOkDialog.openText(Text.get("cooldownText1"), Text.get("cooldownText2") + " " + Util.getTime2(time));
		} else
		{
			// Success is applied locally: a rank 0 player is removed from the team, anyone else
			// drops one rank, then the dialog closes.
			if (player.getRank() == 0)
			{
				team.removePlayer(player.getID());
			} else
			{
				player.setRank(player.getRank() - 1);
			}
			close();
		}
	}

	public void playerPromoted(String response)
	{
		isLoadingPromote = false;

		if (response.startsWith("VL"))
		{
			long time = Long.parseLong(response.split(":")[1]);
			g.dialogs.yesNoOkDialog.openText(Text.get("cooldownText1"), Text.get("cooldownText2") + " " + Util.getTime2(time));
		} else
		{
			// The local rank rises by one, mirroring the server's change, before the leader check
			// below.
			player.setRank((player.getRank() + 1));
			// handing over leadership makes the current leader a co-leader
			if (player.getRank() == 3)
				team.getPlayer(g.data.getID()).setRank(2);
			close();
		}
	}
}
