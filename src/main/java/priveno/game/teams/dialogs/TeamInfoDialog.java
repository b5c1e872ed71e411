/*
 * Shows a dialog for one team in one of two modes. Team mode shows a header with the icon, name,
 * description, total trophies and member count, a join/leave button and, for a leader or
 * co-leader, an options button. League mode shows the season countdown, a win progress bar and
 * rewards. Both modes then show a scrollable, clipped member list. Opening calls init, which may
 * clear the list and send a "T6" request; teamDataLoaded later rebuilds the list. render computes
 * the layout fields that the touch handlers and update read afterwards, so it must run at least
 * once before those inputs are meaningful.
 */
package priveno.game.teams.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.teams.data.Team;
import priveno.game.teams.data.User;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;
import priveno.util.gui.TextButton;

public class TeamInfoDialog extends Dialog {
	private Team team;
	/**
	 * isLeaderboard hides the join/leave button when the user is already in a team;
	 * lastDialogIsTeamLeague records the mode of the last load, so switching modes forces a
	 * reload.
	 */
	private boolean isLeaderboard, isTeamLeague, lastDialogIsTeamLeague;
	private Team lastTeam;
	/**
	 * Time of the last "T6" request in milliseconds; together with lastTeam it throttles reloads
	 * in init.
	 */
	private long lastTimeTeamLoaded;
	
	
	private ScrollableContent scroll;
	private TextButton joinLeaveButton;
	private Button options;
	/**
	 * Header row heights, recomputed from w in every render; they stay 0 until the first render.
	 */
	private int rowH2, rowH3;
	
	private double playerH;
	private int playerW, playerX, playersHeight;
	/**
	 * Index of the member row under the current press, or -1 when no row is pressed.
	 */
	private int pressedIndex = -1;
	/**
	 * isLoading is true from sending a join or leave request until playerRequestLoaded; error is
	 * set by an "EE" reply and forces a reload on the next init.
	 */
	private boolean isLoading = false, error = false;
	/**
	 * Count of rendered frames since the member list became non-empty, capped at 15, used as the
	 * fade-in progress.
	 */
	private long timeSinceLoaded = 0;
	 

	public TeamInfoDialog(Game game){
		super(Text.get("team"), 52, 80, game);
		scroll = new ScrollableContent(game);
		joinLeaveButton = new TextButton("", 0);
		joinLeaveButton.setBigTextMode();
		options = new Button(-1);
	}
	
	public void open(Team t, boolean isLeaderBoard) {
		super.open();
		setTitle(Text.get("team"));   
		isLeaderboard = isLeaderBoard;
		isTeamLeague = false;
		init(t);
	}
	
	public void openTeamLeague(Team t) {
		super.open();
		setTitle(Text.get("teamLeagues")); 
		isLeaderboard = false;
		isTeamLeague = true;
		init(t); 
	}
	
	/**
	 * Reuses the loaded list when the same team object (compared by reference) is reopened in the
	 * same mode within 10 seconds without an error; for example, reopening 4 seconds later sends
	 * no request.
	 */
	private void init(Team t) {
		team = t;
		scroll.setScrollPos(0);
		
		// reload the team data at most every 10 seconds unless something changed
		if(System.currentTimeMillis()-lastTimeTeamLoaded > 10000 || error || t != lastTeam || lastDialogIsTeamLeague != isTeamLeague) {
			error = false;
			lastTeam = t;
			lastDialogIsTeamLeague = isTeamLeague;
			// Emptying the list makes render reset timeSinceLoaded, so the reply's rows fade in
			// from zero.
			t.players.clear();
			g.multiplayer.connection.sendString("T6"+t.getID());
			lastTimeTeamLoaded = System.currentTimeMillis();
		}
	}
	
	@Override
	public void render() {
		super.render();
		// With w = 800, rowH2 = 800*200/100/8 = 200 and rowH3 = 100, i.e. a quarter and an eighth
		// of the width, using integer division.
		rowH2 = w*200/100/8;
		rowH3 = w*100/100/8; 
		float p1 = ((float)w)*241/10000;
		
		if(isTeamLeague) {
			Util.fillRect(x+p1, y+leisteH, w-p1*2, rowH2+rowH3, (byte) 0, 4);
			Util.fillRect(x+w*15/100.0f, y+leisteH+w*18/100.0f, w-w*30/100.0f, w*13/100.0f, (byte) 0, 2);
			// Seconds left in the season; once negative the dialog closes but still draws this
			// frame with 0.
			long timeSeconds = g.data.seasonTimeInfo-g.data.getServerTime();
			if(timeSeconds < 0) {
				close();
				timeSeconds = 0;
			}
			
			GlyphLayout layout = Util.drawFont(w*40/1000.0f, x, y+leisteH+w*2/100.0f, w, Text.get("seasonEndsIn")+" "+Util.getTime2(timeSeconds), 1);
			Util.drawImage(g.r.icons, x+w*51/100+(int)(layout.width/2), y+leisteH+w*1/100, w*50/1000, w*50/1000, Constants.clock);
			
			int seasonWinsTeam = g.data.seasonWinsTeam;
			// last ends as the last level index whose win threshold is reached, or -1; e.g.
			// thresholds 10, 25, 50 with 30 wins give last = 1 and winReq = 50.
			int last = -1;
			for(int i=0;i<ServerConfig.getMaxSeasonLevel();i++) {
				if(seasonWinsTeam >= ServerConfig.seasonLevelWins(i))
					last = i;
			}
			
			long winReq = ServerConfig.seasonLevelWins(last+1);
			
			float barX = x+w*29/100.0f;
			float barY = y+w*227/1000.0f;
			float barW = w*53/100.0f;
			float barH = w*10/100.0f;
			Util.drawImage(g.r.xpbar, barX, barY, barW, barH, 0, 0, 776, 253);
			// Progress fraction clamped to 1; the fill spans 87% of the bar starting at 6%, so
			// 30/50 fills 52.2% of barW.
			float f = (float)seasonWinsTeam/winReq;
			if(f > 1)
				f = 1;
			Util.fillRect(barX+6*barW/100, barY+18*barH/100, 87*barW/100*f, 58*barH/100, Util.color_yellow, 0);
			
			float iconX = x+w*22/100.0f;
			float iconY = y+w*22/100.0f;
			float iSize = w*11/100.0f;
			Util.drawImage(g.r.icons, iconX, iconY, iSize, iSize, Constants.teamIconBackgroundDark, 0, 1f);
			Util.drawImage(g.r.icons, iconX, iconY, iSize, iSize, Constants.lightning, 0, 0.8f);
			
			Util.drawFont(35*barH/100, barX, barY+34*barH/100, 9*barW/10, seasonWinsTeam+"/"+winReq);
			
			// Rewards grow by the boost percentage once per arena above the first and are
			// truncated to long; a 10% boost in arena 3 turns 100 into 100*1.21 = 121.
			float boost = 1+ServerConfig.getArenaRewardBoost()/100.0f;
			String nextReward = ""+(long) (ServerConfig.seasonLevelRewards(last+1)*Math.pow(boost, g.data.getArena()-1));
			String currentReward = ""+(long) (ServerConfig.seasonLevelRewards(last)*Math.pow(boost, g.data.getArena()-1));
			
			layout = Util.drawFont(w*40/1000.0f, x, y+leisteH+w*20/100.0f, w, Text.get("nextReward")+" "+nextReward, 1);
			Util.drawImage(g.r.icons, x+w*505/1000.0f+layout.width/2, y+leisteH+w*19/100.0f, w*5/100.0f, w*5/100.0f, Constants.bricks);
			layout = Util.drawFont(w*40/1000.0f, x, y+leisteH+w*26/100.0f, w, Text.get("currentReward")+" "+currentReward, 1);
			Util.drawImage(g.r.icons, x+w*505/1000.0f+layout.width/2, y+leisteH+w*25/100.0f, w*5/100.0f, w*5/100.0f, Constants.bricks);
			Util.drawFont(w*30/1000.0f, x, y+leisteH+w*33/100.0f, w, Text.get("moreBricksPerArena").replace("<boost>", Util.format(boost)), 1);
			// The bricks icon's x offset is tuned per language to follow the sentence; other
			// languages draw no icon.
			if(Text.language.equals(Text.EN))Util.drawImage(g.r.icons, x+w*425/1000.0f, y+leisteH+w*315/1000.0f, w*5/100.0f, w*5/100.0f, Constants.bricks);
			else if(Text.language.equals(Text.DE))Util.drawImage(g.r.icons, x+w*43/100.0f, y+leisteH+w*315/1000.0f, w*5/100.0f, w*5/100.0f, Constants.bricks);
			else if(Text.language.equals(Text.RU))Util.drawImage(g.r.icons, x+w*435/1000.0f, y+leisteH+w*315/1000.0f, w*5/100.0f, w*5/100.0f, Constants.bricks);
		}else {
			Util.fillRect(x+p1, y+leisteH, w-p1*2, rowH2, (byte) 0, 5);
			Util.fillRect(x+p1, y+leisteH+rowH2, w-p1*2, rowH3, (byte) 0, 2);
			
					
			Util.drawTeamIcon(team.getIcon(), x+p1+w*2/100, y+leisteH+w*2/100, w*12/100.0f);
			
			
			// The button is repositioned every frame in the right part of the second header row.
			joinLeaveButton.x = x+w*60/100;
			joinLeaveButton.w = w*37/100;
			joinLeaveButton.h = rowH3*90/100;
			joinLeaveButton.y = y+leisteH + rowH2+rowH3*6/100;
			
			Util.fillRect(x+w*320/1000.0f, y+leisteH+w*11/100.0f, w*590/1000.0f, w*125/1000.0f, (byte) 0, 3);
			float trophyX = x+p1+w*2/100;
			float trophyY = y+leisteH+w*155/1000.0f;
			float trophyW = w*20/100.0f;
			float trophyH = w*7/100.0f;
			Util.drawScaledBackground128(g.r.icons, trophyX, trophyY, trophyW, trophyH, w*20/1000, 512, 512, 60);
			Util.drawImage(g.r.icons, trophyX-trophyH/20, trophyY, trophyH, trophyH, Constants.trophy, 0, 0.8f);
			Util.drawFont((float) playerH*26/100, trophyX, trophyY+31*trophyH/100, 9*trophyW/10, Util.format(team.getTotalTrophies()), 16);
			
			Util.drawFont(w*31/1000.0f, x+w*340/1000.0f, y+leisteH+w*120/1000.0f, w*55/100.0f, team.getDescription(), 8);
			Util.drawFont(rowH3*61/100, x, y+leisteH+rowH2+rowH3*30/100, w, "   "+team.getMembersCount()+"/"+ServerConfig.getMaxPlayersPerTeam(), 8); 
			
			boolean showIcon = false;
			if(showJoinLeaveButton()) {
				// Requirement-only case: the user is teamless and the list is not full but lacks
				// trophies, so the button shows the required trophy count with an icon instead of
				// a label.
				if(team.getReqTrophies() > g.data.getTrophies() && !g.data.isInTeam() && team.players.size() < ServerConfig.getMaxPlayersPerTeam()) showIcon = true;
				
				if(g.data.isInTeam()){
					joinLeaveButton.setTexture(2);
				}else {
					if(!canJoinTeam()) 
						joinLeaveButton.setTexture(9);
					else joinLeaveButton.setTexture(0); 
								
				}
				// Label priority is icon-only first, then the loading text, then join or leave
				// depending on team membership.
				if(showIcon) {
					joinLeaveButton.setText("");
				}else if(isLoading) {
					joinLeaveButton.setText(Text.get("loading"));	
				}else joinLeaveButton.setText(!g.data.isInTeam()?Text.get("join"):Text.get("leave"));
				joinLeaveButton.render();
				
				if(showIcon) {
					// The trophy icon is as tall as the button and is centred on it, with the
					// required count drawn beside it.
					float size = (int) (joinLeaveButton.h); 
					float yy2 = joinLeaveButton.y;
					float xx2 = joinLeaveButton.x+joinLeaveButton.w/2f-size/2;
					
					GlyphLayout layout = Util.drawFont(39*size/100, xx2, yy2+33*size/100, 99*size/100, Long.toString(team.getReqTrophies()));
					Util.drawImage(g.r.icons, xx2-layout.width/2-12*size/40, yy2-size/16, size, size, Constants.trophy, 0, 0.5f);
				}
			}
			
			
			if(showOptionsButton()) {
				// The name is drawn centred, and its measured width places the options button just
				// right of it.
				GlyphLayout layout = Util.drawFont(w*65/1000.0f, x, y+leisteH+w*3/100.0f, w, "  "+team.getName());
				options.w = w*10/100;
				options.h = w*10/100;
				options.x = x+w*52/100+(int)(layout.width/2);
				options.y = y+leisteH+w*57/10000;
				Util.drawImageButton(g.r.icons, options, 896, 384, 128, 128, 1f/options.getScale());
			}else Util.drawFont(w*65/1000.0f, x, y+leisteH+w*3/100.0f, w, "  "+team.getName()); 
		} 
		
		// Clips drawing to the list area below both header rows, leaving a strip of 9.2% of w at
		// the bottom.
		g.renderer2D.setClipBounds(x, y+leisteH+rowH2+rowH3, w, h-leisteH-rowH2-rowH3-w*92/1000);
		
		// fade the player list in after it was loaded
		if(team.players.size() > 0)
			timeSinceLoaded++;
		else timeSinceLoaded = 0;
		if(timeSinceLoaded > 15)
			timeSinceLoaded = 15;
		float p = (float)timeSinceLoaded/15;
		g.renderer2D.saveOldAlpha2();
		g.renderer2D.setAlpha(g.renderer2D.getCurrentAlpha()*p);

		playerW = w*8/10;
		playerH = w*13/100.0;
		playerX = x+w/2-playerW/2; 
		
		// The stat badge is half a row tall and 1.4 rows wide, right-aligned inside the row.
		int t = (int) playerH*50/100;
		int statusW = (int) playerH*140/100;
		int statusX = playerX+playerW-statusW*11/10;
		// The first pass draws every row's button, XP frame and badge; the second pass draws all
		// text, so text sits on top of every background.
		for(int i=0;i<team.players.size();i++) {
			User us = team.players.get(i);
			// Rows are 1.3 row heights apart, starting 4% of h below the header; the scroll
			// position is converted to pixels here and the same formula is repeated in touchDown
			// and touchUp, so the three must stay in sync.
			int yy = (int) (y+leisteH+rowH2+rowH3+h*4/100+ playerH*i*1.3 +scroll.getScrollPos()*w/(g.getHeight()*maxW/100.0f));
			int tY = (int) playerH/2+yy-t/2;
			// Skips rows lying entirely above the list area or below the dialog.
			if(yy+playerH > y+leisteH+rowH2+rowH3 && yy < y+h) {
				// The viewer's own row uses button style 2; a pressed row uses style 1.
				if(us.getID().equals(g.data.getID())) {
					Util.drawButton(playerX, yy, playerW, (int) playerH, 2, 3);
				}else {
					if(pressedIndex == i) Util.drawButton(playerX, yy, playerW, (int) playerH, 1, 3);
					else Util.drawButton(playerX, yy, playerW, (int) playerH, 0, 3);					
				}
				
				int size = w*12/100;
				int xpX = playerX+size*55/1000;
				int xpY = yy+size*50/1000;
				Util.drawXPLevel(xpX, xpY, size);
				
				Util.drawScaledBackground128(g.r.icons, statusX, tY, statusW, t, w*20/1000, 512, 512, 60);
				if(isTeamLeague)
					Util.drawImage(g.r.icons, statusX-t/20, tY, t, t, Constants.lightning, 0, 0.8f);
				else Util.drawImage(g.r.icons, statusX-t/20, tY, t, t, Constants.trophy, 0, 0.8f);
			}
		}
		for(int i=0;i<team.players.size();i++) {
			User us = team.players.get(i);
			int yy = (int) (y+leisteH+rowH2+rowH3+h*4/100+ playerH*i*1.3 +scroll.getScrollPos()*w/(g.getHeight()*maxW/100.0f));
			int tY = (int) playerH/2+yy-t/2;
			if(yy+playerH > y+leisteH+rowH2+rowH3 && yy < y+h) {
				if(us.getID().equals(g.data.getID())) {
					// The viewer's own row shows the locally held name rather than the name from
					// the loaded entry.
					Util.drawFont((float) playerH*40/100, playerX+(int) playerH*110/100, (int) playerH*23/100+yy, playerW, g.data.getName(), 8);
				}else {
					if(pressedIndex == i) Util.drawFont((float) playerH*40/100, playerX+(int) playerH*110/100, (int) playerH*23/100+yy, playerW, us.getName(), 8);
					else Util.drawFont((float) playerH*40/100, playerX+(int) playerH*110/100, (int) playerH*23/100+yy, playerW, us.getName(), 8);						
				}
				
				// Rank 3 is leader, 2 co-leader, 1 elder; any other value shows as member.
				String rankText = Text.get("rank_member");
				if(us.getRank() == 3) rankText = Text.get("rank_leader");
				else if(us.getRank() == 2) rankText = Text.get("rank_coleader");
				else if(us.getRank() == 1) rankText = Text.get("rank_elder");
				// The inactive tag is shown only while viewing the user's own team.
				if(!us.isActive() && team.getID().equals(g.data.getTeamId())) rankText+=" ("+Text.get("inactive")+")";
				Util.drawFont((float) playerH*20/100, playerX+(int) playerH*110/100, (int) playerH*70/100+yy, playerW, rankText, 8);
					
				int size = w*12/100;
				int xpX = playerX+size*55/1000;
				int xpY = yy+size*50/1000;
				// Uses the same position as drawXPLevel in the first pass so the level number
				// lands inside its frame.
				Util.updateXPLevelPos(xpX, xpY, size);
				Util.drawXPLevel2(us.getXPLevel());
								
				if(isTeamLeague)
					Util.drawFont((float) playerH*27/100, statusX, tY+t*30/100, statusW*9/10, Util.format(us.getSeasonWins()), 16);
				else Util.drawFont((float) playerH*27/100, statusX, tY+t*30/100, statusW*9/10, Util.format(us.getTrophies()), 16);
			}
		}
		g.renderer2D.restoreOldAlpha2();
		
		// Total list height handed to the scroller in update; e.g. 5 rows of 104 px give 676 plus
		// 4% of h.
		playersHeight = (int) (team.players.size()*(playerH*1.3f))+h*4/100;
		
		g.renderer2D.resetClipBounds(); 
		
		// Drawn after the clip is reset so the shadow overlays the top edge of the list.
		Util.drawImage(g.r.shadow, x+p1, y+leisteH+rowH2+rowH3, w-p1*2, rowH3/5, Constants.shadowTop);
		g.renderer2D.restoreOldAlpha();
	}
	
	/**
	 * Joining needs team mode, a requirement other than -1 that the user's trophies meet, a
	 * visible button, no current team and a member count below the maximum.
	 */
	private boolean canJoinTeam() {
		return !isTeamLeague && team.getReqTrophies() != -1 && team.getReqTrophies() <= g.data.getTrophies() && showJoinLeaveButton() && !g.data.isInTeam() && (!g.data.isInTeam() || g.data.getTeamId().equals(team.getID())) && team.getMembersCount() < ServerConfig.getMaxPlayersPerTeam(); 
	}
		
	private boolean showJoinLeaveButton() {
		// Hidden in league mode; for a user already in a team, it shows only when not opened from
		// the leaderboard and the team is the user's own.
		return !isTeamLeague && (!g.data.isInTeam() || !isLeaderboard) && (!g.data.isInTeam() || team == null || team.getID().equals(g.data.getTeamId()));
	}
	
	private boolean showOptionsButton() {
		boolean show = false;
		// Only a rank 3 or rank 2 member, viewing their own team in team mode, gets the options
		// button.
		if(!isTeamLeague && g.data.getTeamId().equals(team.getID())) {
			User player = team.getPlayer(g.data.getID());
			if(player != null && (player.getRank() == 3 || player.getRank() == 2)) show = true;
		}
		return show;
	}
	
	@Override
	public void touchDown(int x, int y) {
		super.touchDown(x, y);
		
		// Scrolling starts only for presses inside the dialog and below the header rows.
		if(!pressedOutside && y >= this.y+leisteH+rowH2+rowH3)
			scroll.touchDown(y);
		
		if(canJoinTeam() || g.data.isInTeam()) {
			joinLeaveButton.touchDown(x, y);
		}
				
		for(int i=0;i<team.players.size();i++) {
			int yy = (int) (this.y+leisteH+rowH2+rowH3+h*4/100+ playerH*i*1.3 +scroll.getScrollPos()*w/(g.getHeight()*maxW/100.0f));
			// A press selects a row only within the list band, above a bottom strip of 6% of w.
			if(y > this.y+leisteH+rowH2+rowH3 && y<this.y+h-w*6/100 && x >= playerX && x <= playerX+playerW && y >= yy && y <= yy+playerH) pressedIndex = i;
		}
		if(showOptionsButton())
			options.touchDown(x, y);
	}
	
	@Override
	public void touchUp(int x, int y) {
		super.touchUp(x, y);
		scroll.touchUp();
		
		if(joinLeaveButton.touchUp(x, y)) {
			// isLoading blocks repeated joins; a join sends "T4", while leaving first opens a
			// confirmation dialog.
			if(!isLoading && showJoinLeaveButton()) {
				if(!g.data.isInTeam()) {
					if(canJoinTeam()) {
						isLoading = true;
						g.multiplayer.connection.sendString("T4"+team.getID());
					}
				}else {
					g.dialogs.yesNoOkDialog.openLeaveTeam();
				}
			}			
		}
		
		for(int i=0;i<team.players.size();i++) {
			int yy = (int) (this.y+leisteH+rowH2+rowH3+h*4/100+ playerH*i*1.3 +scroll.getScrollPos()*w/(g.getHeight()*maxW/100.0f));
			// The player dialog opens only when release happens on the same row that was pressed;
			// "T8" requests that player's full data when it is still incomplete.
			if(x >= playerX && x <= playerX+playerW && y >= yy && y <= yy+playerH && pressedIndex==i) {
				g.dialogs.playerInfoDialog.open(team, team.players.get(pressedIndex));	
				if(team.players.get(pressedIndex).needsFullDataLoad()) {
					g.multiplayer.connection.sendString("T8"+team.players.get(pressedIndex).getID());	
				} 
			}
		}
		if(showOptionsButton() && options.touchUp(x, y)) {
			g.dialogs.createTeamDialog.openEdit(team);
		}
		pressedIndex = -1;
	}
	
	@Override
	public void touchDragged(int x, int y) {
		super.touchDragged(x, y);
		scroll.drag(y);
		
		// Dragging more than a twentieth of the width cancels the row press, so scrolling does not
		// open a player.
		if(scroll.dragValue > w/20)
			pressedIndex = -1;
	}
	
	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
		// Scroll limits are the content height plus a third of the title bar against the visible
		// list height.
		scroll.update(playersHeight+leisteH/3, h-(leisteH)-(rowH2)-(rowH3)-w*15/1000);
	}
	
	/**
	 * "EE" marks an error so the next init reloads, and "AB" closes the dialog. Any other reply
	 * has general data before '#' and ';'-separated players after it; without '#', only the
	 * general data changes. Replies are ignored when no team is set.
	 */
	public void teamDataLoaded(String message) {   
		if(message.equals("EE")) {
			error = true;
		}else if(message.equals("AB")) { 
			close();
		}else if(team != null) {
			String[] content = message.split("#");
			team.refreshGeneralData(content[0]);	 
			if(content.length > 1) {
				String[] players = content[1].split(";");
				team.players.clear();
				for(String playerMessage : players) {
					team.addPlayer(new User(playerMessage), isTeamLeague);
				}
				timeSinceLoaded = 0;
			}
		}
		
		
	}
	
	public void leaveTeam() {
		isLoading = true;
		// Sends "T5" and blocks the button until playerRequestLoaded clears isLoading.
		g.multiplayer.connection.sendString("T5"+team.getID());
	}
	
	public void playerRequestLoaded() {
		isLoading = false;
	}
}
