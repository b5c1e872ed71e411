/*
 * Parses one colon-separated team-feed record into a feed entry and draws it as a card. The record
 * fields are user id, encoded name, rank, time, type and encoded payload. The type decides how the
 * payload becomes display text, the card height, the background and the text layout. draw paints
 * the background and draw2 the text; draw2 also measures wrapped text into hExtra, which later
 * getH calls add to the height. Replay entries own a watch button that hands the replay details to
 * the replay screen and requests the replay from the server.
 */
package priveno.game.teams.data;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.serverconnection.DataUtil;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class Message {
	
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_TEAM_JOINED = 1;
	public static final int TYPE_TEAM_LEFT = 2;
	public static final int TYPE_PLAYER_RANK_CHANGED = 3;
	public static final int TYPE_STAR = 4;
	public static final int TYPE_REPLAY = 5;
	
	private Game g;
	private String userName,  userId;
	private long time, rank;
	private String message;
	private int type ;
	/**
	 * Stays true until the first draw2, so the panel draws the entry once even when off-screen.
	 */
	public boolean firstDraw = true;
	/**
	 * Set only for promotion rank changes; it selects the background that joins use instead of the
	 * one leaves use.
	 */
	private boolean color_green = false;


	private String input;

	/**
	 * The measured text height added to the base height of chat and rank entries; it is 0 until
	 * the first draw2.
	 */
	private int hExtra = 0;
	private TextButton watch;
	/**
	 * The replay fields stay 0 when the payload carries only the replay id.
	 */
	private String replayId;
	private int arena;
	private int trophies;
	private int result;
	
	public Message(Game g, String input) {
		this.g = g;
		// Fewer than six fields throws ArrayIndexOutOfBoundsException, and non-numeric rank, time
		// or type throws NumberFormatException; fields past index 5 are ignored.
		String[] data = input.split(":");
		this.input = input;
		userId = data[0];
		userName = DataUtil.convertToNormalString(data[1]);
		this.rank = Long.parseLong(data[2]);
		this.time = Long.parseLong(data[3]);
		this.type = Integer.parseInt(data[4]);
		this.message = DataUtil.convertToNormalString(data[5]);
		this.watch = new TextButton(Text.get("watch"),3);

		// For joins and leaves, the payload is replaced by localized text with <name> set to the
		// sender.
		if(type == TYPE_TEAM_JOINED) this.message = Text.get("joinedMessage").replace("<name>", userName);
		else if(type == TYPE_TEAM_LEFT) this.message = Text.get("leaveMessage").replace("<name>", userName);
		else if(type == TYPE_STAR){
			long starsValue = Long.parseLong(this.message);
			// Star counts above 10 display as, for example, "x25"; counts of 10 or less keep the
			// plain digits.
			if(starsValue > 10) this.message = "x" + starsValue;
		}
		else if(type == TYPE_PLAYER_RANK_CHANGED){
			// The payload has the form "kind-value-player", for example "1-0-P". Kind 1
			// (promotion) turns green, 2 is kicked and 3 is demoted; <name> is the player and
			// <name2> is the sender. Any other kind keeps the raw payload.
			int rank_changed_type = Integer.parseInt(this.message.split("-")[0]);
			String s = this.message.split("-")[1];
			String playerName = "";
			if(this.message.split("-").length > 2) 
				playerName = this.message.split("-")[2];

			if(rank_changed_type == 1)      { this.message = Text.get("promotedMessage"); this.message = this.message.replace("<name>", playerName);  this.message = this.message.replace("<name2>", userName); color_green = true;}
			else if(rank_changed_type == 2) { this.message = Text.get("kickedMessage");   this.message = this.message.replace("<name>", playerName);  this.message = this.message.replace("<name2>", userName); }
			else if(rank_changed_type == 3) { this.message = Text.get("demotedMessage");  this.message = this.message.replace("<name>", playerName);  this.message = this.message.replace("<name2>", userName); }
		}
		else if(type == TYPE_REPLAY){
			// The payload is either "id" or "id,result,trophies,arena". A result of 0 is later
			// shown as a trophy loss.
			String[] d = message.split(",");
			replayId = d[0];
			if(d.length > 1){
				result = Integer.parseInt(d[1]);
				trophies = Integer.parseInt(d[2]);
				arena = Integer.parseInt(d[3]);				
			}
		}
	}
	
	public int getType(){return type;}

	public boolean isOwnMessage(String id) {
		return (userId.equals(id));
	}

	/**
	 * At a real height of 1000, a replay is 110 tall, chat and rank entries are 80 + hExtra, and
	 * every other type is 45.
	 */
	public int getH(){
		if(type == TYPE_REPLAY)                return g.getRealHeight() * 110 / 1000;
		
		if(type == TYPE_MESSAGE || type == TYPE_PLAYER_RANK_CHANGED) 
			return g.getRealHeight() * 80 / 1000 + hExtra;
		
		return g.getRealHeight() * 45 / 1000;
	}
	
	public void draw(Game g, int x, int y, int w, int h) {
		if(type == TYPE_MESSAGE){
			if(this.isOwnMessage(g.data.getID())){
				// The small square sits at the card's right edge for own messages and at the left
				// edge for others.
				Util.fillRect(x + w - w * 27 / 1000f, w * 4/100 + y , w * 5 / 100, w * 4 / 100, (byte)9 ,0, 45, 1);	
			}else{
				Util.fillRect(x - w * 21 / 1000f, w * 4/100 + y , w * 5 / 100, w * 4 / 100, (byte)9 ,0, 45, 1);	
			}
			Util.drawScaledBackground128(g.r.icons, x, y, w, h, w * 2 / 100, 640 , 640, 30);
		}else if(type == TYPE_TEAM_JOINED){
			Util.drawScaledBackground128(g.r.icons, x, y, w, h, w * 2 / 100, 640 , 512, 30);
		}else if(type == TYPE_TEAM_LEFT){
			Util.drawScaledBackground128(g.r.icons, x, y, w, h, w * 2 / 100, 512 , 640, 30);
		}else if(type == TYPE_PLAYER_RANK_CHANGED){
			if(color_green)
				Util.drawScaledBackground128(g.r.icons, x, y, w, h, w * 2 / 100, 640 , 512, 30);
			else
				Util.drawScaledBackground128(g.r.icons, x, y, w, h, w * 2 / 100, 512 , 640, 30);
		}else if(type == TYPE_STAR){
			Util.fillRect(x, y, w, h, (byte)0, 3);
			Util.fillRect(x, y, w, h / 2, (byte)0, 4);
		}else if(type == TYPE_REPLAY){
			Util.drawScaledBackground128(g.r.icons, x, y, w, h, w * 2 / 100, 640 , 640, 30);
		}
		
	}
	
	public void draw2(Game g, int x, int y, int w, int h) {
		// Clearing this ends the forced off-screen draw in the panel.
		firstDraw = false;
		GlyphLayout l;
		if(type == TYPE_MESSAGE){
			l = Util.drawFont(w * 7 / 100f, w * 4 / 100 + x, w * 16 / 100 + y, w * 92 / 100, message,8);
			hExtra = (int)l.height;
			// dT/60*60 rounds down to whole minutes before converting to milliseconds; for
			// example, 150 becomes 120000. No timestamp is shown for 60 or less.
			long dT = g.data.getOnlineTime() - time;
			Util.drawFont(w * 6 / 100, w * 4 / 100 + x, w * 4 /100 + y, 0, userName, 8);
			if(dT > 60){
				String time = Util.getTime2(dT / 60 * 60 * 1000);
				Util.drawFont(w * 6 / 100, w * 96 /100 + x, w * 4 /100 + y, 0, Text.get("messageTimestamp").replace("<time>", time), 16);
			}
		}else if(type == TYPE_PLAYER_RANK_CHANGED){
			l = Util.drawFont(w * 51 / 1000f, w * 4 / 100 + x, w * 38 / 1000 + y, w * 92 / 100, message);
			// Can go negative, which makes the card shorter than the 8% base.
			hExtra = (int)l.height - g.getRealHeight() * 50 / 1000;
		}else if(type == TYPE_TEAM_JOINED){
			Util.drawFont(h * 39 / 100, x, y + h * 35 / 100 , w, message);	
		}else if(type == TYPE_TEAM_LEFT){
			Util.drawFont(h * 39 / 100, x, y + h * 35 / 100 , w, message);	
		}
		else if(type == TYPE_REPLAY){
			Util.drawFont(w * 5/100, x, y + w * 4 / 100 , w, Text.get("replayText").replace("<name>", userName));
			if(result == 0){
				l = Util.drawFont(w * 7/100f, x + w * 6 / 100 , y + w * 15 / 100, w * 92 / 100, "-" + trophies, 8);
			}else{
				l = Util.drawFont(w * 7/100f, x + w * 6 / 100 , y + w * 15 / 100, w * 92 / 100, "+" + trophies, 8);
			}
			// The trophy icon follows the trophy number, using the measured text width.
			Util.drawImage(g.r.icons,x + w * 6 / 100 + l.width, y +  w * 133 / 1000, w * 8f / 100f, w * 8f / 100f, Constants.trophy);
			// Positioned only when drawn, so hit tests use the last drawn position.
			watch.x = x + w * 45 / 100;
			watch.y = y + w * 10 / 100;
			watch.w = w * 50f / 100f;
			watch.h = w * 15f / 100f;
			watch.render();
		}
	}

	public void touchDown(int x, int y) {
		if(type == TYPE_REPLAY)
			watch.touchDown(x, y);
	}

	public void touchUp(Game g, int x, int y) {
		if(type == TYPE_REPLAY){
			if(watch.touchUp(x, y)){
				g.screens.replayScreen.updateGeneralReplayInfo(arena, trophies, result);
				// Hands arena, trophies and result to the replay screen first, then sends "14:" +
				// userId + ":" + replayId.
				g.multiplayer.connection.sendString("14:"+ userId + ":" + replayId);
			}
		}
	}

	

	public String getInput() {
		return input;
	}

}
