/*
 * Holds one team's summary, either parsed from a colon-separated record or passed in directly,
 * plus a member list and the local state for drawing it as a tappable row. draw records the row
 * bounds and paints the button and icon, and draw2 paints the name and member count on top. The
 * touch handlers hit-test against the bounds from the last draw, so a row must have been drawn
 * before touches can reach it. Players are kept in descending order of season wins or trophies by
 * inserting each one at its sorted position.
 */
package priveno.game.teams.data;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

import priveno.Game;
import priveno.serverconnection.DataUtil;
import priveno.util.ServerConfig;
import priveno.util.Util;

public class Team {
	
	private String id;
	private String name;
	private long icon;
	private String description;
	private long memberscount;
	private long totalTrophies;
	/**
	 * Stays -1 unless refreshGeneralData sets it; the five-argument constructor keeps -1.
	 */
	private long minTrophies = -1;
	
	//local
	public int x,y,w,h;
	private boolean isPressed;
	private int onlineUsers = 1;
	public ArrayList<User> players = new ArrayList<User>();
	private int seasonWins;

	public Team(String data) {
		refreshGeneralData(data);
	}

	public Team(String id, String name, long icon, long membersCount, long totalTrophies) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.description = " ";
		this.memberscount = membersCount;
		this.totalTrophies = totalTrophies;
		this.minTrophies = -1;
	}

	public boolean hasValidId(){
		// Ids shorter than 10 characters count as invalid.
		return id.length() >= 10;
	}
	
	public void refreshGeneralData(String data){
		// The fields are id, encoded name, icon, encoded description, member count, total trophies
		// and minimum trophies; fewer than seven fields throws.
		String[] d = data.split(":");
		id = d[0];
		name = DataUtil.convertToNormalString(d[1]);
		icon = Long.parseLong(d[2]);
		description = DataUtil.convertToNormalString(d[3]);
		memberscount = Long.parseLong(d[4]);
		totalTrophies = Long.parseLong(d[5]);
		minTrophies = Long.parseLong(d[6]);
	}

	public long getMembersCount() {
		return memberscount;
	}

	public String getID() {		
		return id;
	}

	public String getName() {
		return name;
	}
	
	public long getTotalTrophies(){
		return totalTrophies;
	}
	
	public long getReqTrophies(){
		return minTrophies;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public void draw(Game g, int x, int y, int w, int h, int BAR_HEIGHT) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// The button is drawn only when the row overlaps the band from 15% of the screen height
		// down to BAR_HEIGHT above the bottom; the icon below is drawn regardless.
		if(y + h > g.getHeight() * 15 / 100 && y < Gdx.graphics.getHeight() - BAR_HEIGHT){
			if(isPressed){
				Util.drawButton(x, y, w, h, 1, 3);
			}else{
				Util.drawButton(x, y, w, h, 0, 3);
			}
		}
		
		//ICON:
		int iconX = x + w * 4 / 100;
		int iconS = h * 6 / 10;
		int iconY = h/2 + y - iconS / 2;
		Util.drawTeamIcon(icon, iconX, iconY, iconS);
	}
	
	public void draw2(Game g, int BAR_HEIGHT){
		if(y + h > g.getHeight() * 15 / 100 && y < Gdx.graphics.getHeight() - BAR_HEIGHT){
			Util.drawFont(h * 25 / 100 , x + w * 5 / 100, y + h * 19 / 100, w , getName());
			Util.drawFont(h * 23 / 100 , x + w * 95 / 100, y + h * 68 / 100,   0, getMembersCount() + "/" + ServerConfig.getMaxPlayersPerTeam(), 16);
		}
	}

	public void touchDown(int X, int Y) {
		if(X >= x && X <= x + w && Y >= y && Y <= y + h)
			isPressed = true;
	}

	/**
	 * Opens the dialog only when the press began on this row and is released inside it; isPressed
	 * resets either way.
	 */
	public void touchUp(Game g, int X,int Y,boolean isLeaderboard) {
		if(X >= x && X <= x + w && Y >= y && Y <= y + h)
			if(isPressed)
				g.dialogs.teamInfoDialog.open(this, isLeaderboard);
		isPressed = false;
	}

	public void addPlayer(User user, boolean sortByWins) {
		if(sortByWins){
			// Inserts before the first player with a strictly lower value, so ties go after
			// existing equals; wins [9,5,5] plus 5 gives index 3. memberscount then follows the
			// list size.
			players.add(getNewPlayerIndex(user.getSeasonWins(), true), user);
		}else{
			players.add(getNewPlayerIndex(user.getTrophies(), false), user);
		}
		memberscount = players.size();
	}

	public User getPlayer(String id) {
		for(int i = 0; i < players.size(); i++){
			if(players.get(i).getID().equals(id)){
				return players.get(i);
			}
		}
		return null;
	}
	

	private int getNewPlayerIndex(long starsOrWins, boolean sortByWins) {
		for(int i = 0; i < players.size(); i++){
			if(sortByWins){
				if(starsOrWins > players.get(i).getSeasonWins()){
					return i;
				}
			}else{
				if(starsOrWins > players.get(i).getTrophies()){
					return i;
				}
			}			
		}
		return players.size();
	}

	public void setOnlineUsers(int onlineUsers) {
		this.onlineUsers = onlineUsers;
	}
	
	public int getOnlineUsers() {
		return this.onlineUsers;
	}
	
	public void setMembersCount(long membersCount) {
		this.memberscount = membersCount;
		
	}

	/**
	 * Removes only the first player with a matching id and decrements the count only when one is
	 * found.
	 */
	public boolean removePlayer(String playerId) {
		for(int i = 0; i < players.size(); i++){
			if(players.get(i).getID().equals(playerId)){
				players.remove(i);
				this.memberscount--;
				return true;
			}
		}
		return false;
	}

	public void setSeasonWins(int seasonWins) {
		this.seasonWins = seasonWins;		
	}
	
	public int getSeasonWins(){
		return seasonWins;
	}

}
