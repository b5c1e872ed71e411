/*
 * Draws the team screen shifted horizontally by dX. The top bar shows the team name, online and
 * member counts and an info button, the message feed sits in the middle, and the bottom bar holds
 * a write-message button and a team-season button. Each frame, render reads the team object and
 * message list from g.data and lays the messages out in two passes, backgrounds first and then
 * text, both using the same stacking and scroll offset. update passes the content height measured
 * by the last render to the scroll container. The touch handlers forward input to the buttons, the
 * scroll container and each message.
 */
package priveno.game.teams;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.game.teams.data.Message;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;
import priveno.util.gui.TextButton;

public class MyTeamPanel {

	private Game g;
	/**
	 * onlineMembers starts at 1 and members at 0, so the label reads "1/0" until a team object is
	 * available.
	 */
	private long onlineMembers = 1, members;
	private TextButton info, writeMessage;
	private Button teamSeason;
	private String teamName;
	private ScrollableContent scroll;
	/**
	 * messagesH is the stacked height of all messages plus gaps from the latest layout pass.
	 * BAR_HEIGHT is cached from render so the touch and scroll methods can use it, and BAR_HEIGHT2
	 * is the top bar's height.
	 */
	private int   messagesH, drawX, drawW, BAR_HEIGHT2, BAR_HEIGHT;
	/**
	 * While this is true, writeMessage sends nothing and the button shows texture 9 instead of 0.
	 */
	public boolean writeMessageIsLoading;
	/**
	 * Set by messageReceived and consumed at the end of renderMessages, so autoScroll runs only
	 * after draw2 has re-measured message heights.
	 */
	private boolean doAutoScroll;

	public MyTeamPanel(Game g){
		this.g = g;
		this.info = new TextButton("i", 0);
		this.info.setMiddleTextMode();
		this.writeMessage = new TextButton(Text.get("writeMessage"), 0);
		teamSeason = new Button(4);
		this.teamName = Text.get("loading");
		this.scroll = new ScrollableContent(g);
	}


	public void render(int BAR_HEIGHT, int dX){
		// Messages count as seen once the panel has slid mostly into view; for example, with a
		// width of 800 this needs dX below 600.
		if(dX < g.getWidth() * 3 / 4)
			g.data.newMessagesSeen();
		
		if(writeMessageIsLoading) writeMessage.setTexture(9); else writeMessage.setTexture(0);
		
		int puffer = BAR_HEIGHT / 2;

		//Toplist
		this.BAR_HEIGHT = BAR_HEIGHT;
		// Integer steps: a height of 1300 gives 1300/13 = 100, then 100*11/10 = 110.
		BAR_HEIGHT2 = g.getHeight() / 13 * 11 / 10;
		if(g.data.getTeamObject() != null){
			this.teamName = g.data.getTeamObject().getName();
			this.members = g.data.getTeamObject().getMembersCount();
			this.onlineMembers = g.data.getTeamObject().getOnlineUsers();
			// Messages are drawn before the bars so that the bars paint over messages scrolled
			// underneath them.
			renderMessages(dX);
		}
		// The bars start puffer left of dX and are puffer wider, so their edges stay covered while
		// the panel slides.
		Util.fillRect(dX - puffer, BAR_HEIGHT,                        g.getWidth() + puffer, BAR_HEIGHT2,     (byte)0, 3);
		Util.fillRect(dX - puffer, BAR_HEIGHT,                        g.getWidth() + puffer, BAR_HEIGHT2 / 2, (byte)0, 4);
		Util.drawImage(g.r.shadow, dX - puffer, BAR_HEIGHT + BAR_HEIGHT2,  g.getWidth() + puffer, BAR_HEIGHT / 5, Constants.shadowTop);
		
		Util.drawFont(g.getHeight() * 18 / 1000f, dX + BAR_HEIGHT * 15 / 100, (BAR_HEIGHT + g.getHeight() / 13 * 80 / 100), g.getWidth(), Text.get("online") + ": " + onlineMembers + "/" + members, 8);
		GlyphLayout l = Util.drawFont(g.getHeight() * 33 / 1000f, dX, BAR_HEIGHT + g.getHeight() / 13 * 35 / 100, g.getWidth(), teamName);
		info.s(g.getHeight() * 6 / 100);
		// Places the button to the right of the centred team name, using half the width of the
		// layout returned for the drawn name plus a small gap.
		info.x = g.getWidth() / 2 + dX + g.getHeight() / 100 + (int) l.width / 2;
		info.y = BAR_HEIGHT + g.getHeight() * 9 / 1000;
		info.render();


		//Messages
		Util.fillRect(dX - puffer, g.getRealHeight() - BAR_HEIGHT - BAR_HEIGHT2 , g.getWidth() + puffer, BAR_HEIGHT2, (byte)0, 3);
		Util.drawImage(g.r.shadow, dX - puffer, g.getRealHeight() - BAR_HEIGHT - BAR_HEIGHT2 - g.getHeight() / 13 / 5,  g.getWidth() + puffer, g.getHeight() / 13/ 5, Constants.shadowBottom);
		writeMessage.w = g.getHeight() / 13 * 35 / 10;
		writeMessage.h = g.getHeight() / 13;
		writeMessage.y = g.getRealHeight() - BAR_HEIGHT - (g.getHeight() / 13 * 107 / 100);
		writeMessage.centerX(dX - g.getHeight() / 2 / 13, g);
		writeMessage.render();

		teamSeason.w = g.getHeight() / 13;
		teamSeason.h = g.getHeight() / 13;
		teamSeason.y = g.getRealHeight() - BAR_HEIGHT - (g.getHeight() / 13 * 107 / 100);
		// teamSeason sits to the right of writeMessage, separated by 2% of writeMessage's width.
		teamSeason.x = writeMessage.x + writeMessage.w * 102f / 100f;
		teamSeason.render();
		
		Util.drawImage(g.r.icons, teamSeason.x - teamSeason.w * 2f / 100f, teamSeason.y - teamSeason.w * 5f / 100f, teamSeason.w, teamSeason.h, Constants.silverCrown, 0, 0.55f * (1f / teamSeason.getScale()));
	}

	private void renderMessages(int dX) {
		// The feed column is half the screen height wide and centred; dX is added only at draw
		// time.
		drawW = g.getHeight() * 50 / 100;
		drawX = g.getWidth() / 2 - drawW / 2;
		// The vertical gap between messages is 4% of the column width.
		int abstand = drawW * 4 / 100;

		int h, y, x = 0, w = 0;
		Message m;

		messagesH = 0;

		// An empty list shows the loading text instead.
		if(g.data.messages.size() > 0){
			for(int i = 0; (g.data.messages != null && i < g.data.messages.size()); i++){
				m = g.data.messages.get(i);

				if(m != null){
					h = m.getH();
					// The first message starts below the top bar plus 40% of BAR_HEIGHT, each
					// later one sits below the running total, and the scroll position shifts them
					// all.
					y = BAR_HEIGHT + BAR_HEIGHT2 + BAR_HEIGHT * 40 / 100 +  messagesH + scroll.getScrollPos();

					// Chat bubbles are 70% of the column wide and start at 10%, or at 20% for the
					// player's own messages, so own messages span 20–90% and others 10–80%. Every
					// other type is 80% wide and centred.
					if(m.getType() == Message.TYPE_MESSAGE){
						w = drawW * 7 / 10 ;
						x = drawX + drawW * 10 / 100;
						if(m.isOwnMessage(g.data.getID())) x = drawX + drawW * 20 / 100;
					}else{
						w = drawW * 8 / 10 ;
						x = drawX + drawW / 2 - w / 2;
					}

					// Draws only messages that overlap the band between the bars. firstDraw forces
					// at least one draw so that draw2 can measure the text height.
					if((y + h > BAR_HEIGHT && y < (g.getRealHeight() - BAR_HEIGHT)) || m.firstDraw){
						m.draw(g, dX + x, y,w,h);
					}

					messagesH += h + abstand;
				}
			}
			
			// The second pass repeats the layout so that every text draw lands on top of every
			// background.
			messagesH = 0;
			for(int i = 0; i < g.data.messages.size(); i++){
				m = g.data.messages.get(i);

				if(m != null){
					h = m.getH();
					y = BAR_HEIGHT + BAR_HEIGHT2 + BAR_HEIGHT * 40 / 100 +  messagesH + scroll.getScrollPos();

					if(m.getType() == Message.TYPE_MESSAGE){
						w = drawW * 7 / 10 ;
						x = drawX + drawW * 10 / 100;
						if(m.isOwnMessage(g.data.getID())) x = drawX + drawW * 20 / 100;
					}else{
						w = drawW * 8 / 10 ;
						x = drawX + drawW / 2 - w / 2;
					}

					if((y + h > BAR_HEIGHT && y < (g.getHeight() - BAR_HEIGHT)) || m.firstDraw){
						m.draw2(g, dX + x, y, w, h);
					}

					// This re-reads getH after draw2 has updated hExtra, so messagesH reflects the
					// newly measured text.
					messagesH += m.getH() + abstand;
				}
			}
		}else{
			Util.drawFont(g.getHeight() * 30 / 1000f, drawX + dX, g.getHeight() * 48 / 100, drawW, Text.get("loading"));
		}
		
		// Running this after both passes means the scroll target uses the heights measured this
		// frame.
		if(doAutoScroll){
			doAutoScroll = false;
			autoScroll();
		}
	}
	
	
	public void messageReceived(){
		doAutoScroll = true;
	}
	
	
	/**
	 * If the content is at least as tall as the scroll area, the list is scrolled so the last
	 * message ends BAR_HEIGHT/10 above the area's bottom. Example: area 800, content 1000,
	 * BAR_HEIGHT 100 gives 800 - 1000 - 10 = -210. Shorter content leaves the position unchanged.
	 */
	public void autoScroll(){
		int abstand = drawW * 4 / 100;	
		messagesH = 0;
		for(int i = 0; i < g.data.messages.size(); i++){
			messagesH += g.data.messages.get(i).getH() + abstand;
		}
		if(messagesH >= getScrollAreaH()){
			scroll.setScrollPos(getScrollAreaH() - messagesH - BAR_HEIGHT / 10);
		}
	}

	public void update(long deltaTime) {
		// Before the first render, messagesH is 0.
		scroll.update(messagesH, getScrollAreaH());
	}
	
	public int getScrollAreaH(){
		// Example: real height 1300, BAR_HEIGHT 100 and BAR_HEIGHT2 110 give 1300 - 200 - 110 -
		// 140 = 850.
		return (g.getRealHeight() - BAR_HEIGHT * 2 - BAR_HEIGHT2 - (BAR_HEIGHT * 14 / 10));
	}

	public void touchDown(int X, int Y) {
		info.touchDown(X, Y);
		writeMessage.touchDown(X, Y);
		teamSeason.touchDown(X, Y);
		
		// The buttons always see the touch, but scrolling and messages react only between the
		// bottom of the top bar and BAR_HEIGHT above the bottom of the screen.
		if(Y <= (BAR_HEIGHT + BAR_HEIGHT2) || Y >= (g.getHeight() - BAR_HEIGHT)) return;
		scroll.touchDown(Y);
		for(int i = 0; i < g.data.messages.size(); i++){
			Message m = g.data.messages.get(i);
			if(m != null){
				m.touchDown(X, Y);
			}
		}	
	}

	public void touchUp(int X, int Y) {
		// The x != 0 checks act only once render has positioned these buttons.
		if(info.touchUp(X, Y) && g.data.getTeamObject() != null && info.x != 0) g.dialogs.teamInfoDialog.open(g.data.getTeamObject(),false);
		
		if(writeMessage.touchUp(X, Y) && writeMessage.x != 0) g.dialogs.messageDialog.open();

		if(teamSeason.touchUp(X, Y)) g.dialogs.teamInfoDialog.openTeamLeague(g.data.getTeamObject());
		
		// Each message gets the release; only replay messages react, through their watch button.
		for(int i = 0; i < g.data.messages.size(); i++){
			Message m = g.data.messages.get(i);
			if(m != null){
				m.touchUp(g, X, Y);
			}
		}	
		scroll.touchUp();
	}

	public void touchDragged(int X, int Y) {
		scroll.drag(Y);
		// Once a drag passes 3% of the screen height, each message receives a release at a point
		// far outside any button.
		if(scroll.dragValue > g.getHeight() * 3 / 100f){
			for(int i = 0; i < g.data.messages.size(); i++){
				Message m = g.data.messages.get(i);
				if(m != null) m.touchUp(g,-10000,-10000);
			}
		}
	}


	public boolean shouldScrollHorizontal(){
		// Horizontal scrolling is allowed only while vertical scrolling is not active.
		return !scroll.isActive();
	}

	public void resetScrollLock(){
		scroll.touchUp();
	}


	public void writeMessage(String message) {
		if(!writeMessageIsLoading){
			writeMessageIsLoading = true;
			// Sends the text with a "T9" prefix and blocks further sends until the flag is
			// cleared.
			g.multiplayer.connection.sendString("T9"+ message);
		}
	}


}
