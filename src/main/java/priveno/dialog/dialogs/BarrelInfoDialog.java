/*
 * Shows one barrel's stats and lets the player ask the server to upgrade it. open(int) stores the
 * barrel id. Each render then rebuilds the screen from ObjectData and g.data: the preview, the
 * name, the level or locked text, the scrap cost, four stat rows and an upgrade button. Touches go
 * to the upgrade button, and a release on it sends "11" plus the id. isLoading stays set from that
 * send until serverResponse, which on success applies the brick cost, XP and level increase
 * locally.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.gameobjects.BarrelDrawer;
import priveno.game.gameobjects.ObjectData;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class BarrelInfoDialog extends Dialog {

	/**
	 * Index into ObjectData.getBarrel, Text.barrelNames and the level lookups; only open(int) sets
	 * it, so open(int) must run before render shows the intended barrel.
	 */
	private int barrelId;
	/**
	 * True from sending an upgrade request until serverResponse; while set, the base touchUp is
	 * skipped and no second request is sent.
	 */
	private boolean isLoading=false;
	
	private TextButton upgrade=new TextButton("", 0);
	
	public BarrelInfoDialog(Game g) {
		super(Text.get("barrel"), 52, 65, g);
	}
	
	public void open(int barrelId){
		this.barrelId=barrelId;
		super.open();
	}
	
	@Override
	public void render() {
		super.render();
		
		ObjectData barrel=ObjectData.getBarrel(barrelId);
		int level=g.data.getBarrelLevel(barrelId);
		
		
		// The shadow is only drawn for air barrels, and it is drawn before the preview so the
		// preview covers it.
		if(barrel.isAirObject())
			Util.drawImage(g.r.icons, x+  w*3/100f,y+leisteH+w*13/100f, w*25/100f, w*25/100f, Constants.barrelShadow);
		BarrelDrawer.drawBarrelPreview(g, x+ w*5/100f,y+leisteH+w*2/100f, w*25/100f, w*25/100f, barrelId, 1,0);		
		
		Util.drawFont(w*60/1000f, x+w*31/100f,y+leisteH+w*5/100f, w, Text.barrelNames[barrelId], Align.left, 0.1f, 0.1f,0.1f);
		// A level of 0 means the barrel is not unlocked yet.
		if(level>0)
			Util.drawFont(w*45/1000f, x+w*31/100f,y+leisteH+w*12/100f, w, Text.get("level")+" "+level, Align.left, 0.1f, 0.1f,0.1f);		
		else
			Util.drawFont(w*45/1000f, x+w*31/100f,y+leisteH+w*12/100f, w, Text.get("notUnlockedYet"), Align.left, 0.1f, 0.1f,0.1f);		
		
		
		float scrapH=w*6/100f;
		float scrapW=w*20/100f;
		// The scrap icon is square at 1.4 times the button height, so it sticks out above and
		// below the button. With w=1000, scrapH=60 and the icon is 84, so its top is scrapY+30-42
		// = scrapY-12.
		float scrapW2=14*scrapH/10f;
		float scrapX=x+w*31/100f;
		float scrapY=y+leisteH+w*18/100f;
		
		Util.drawButton(scrapX, scrapY, scrapW, scrapH, 3, 1);
		Util.drawImage(g.r.icons, scrapX-25*scrapW2/100f,  scrapH/2+scrapY-scrapW2/2, scrapW2, scrapW2, Constants.scrap,0,0.9f);		
		Util.drawFont(g.getHeight()*18/1000f, scrapX+24*scrapW/100,scrapY+26*scrapH/100, 70*scrapW/100, Util.formatBigNumber(barrel.getCosts()), Align.center, 1, 1, 1);						
				
		// The stat rows are 11% of w apart and 9% tall, which leaves a 2% gap. With w=1000 they
		// start at 340, 450, 560 and 670 below the title bar, each 90 high.
		float tX=x+w*58/100;		
		float tY1=y+leisteH+w*34/100f;
		float tY2=y+leisteH+w*45/100f;
		float tY3=y+leisteH+w*56/100f;
		float tY4=y+leisteH+w*67/100f;
		float tW=w*30/100f;
		
		float tH=w*9/100f;
		Util.drawFont(w*50f/1000, x+w*11/100,tY1+30*tH/100, w, Text.get("health")+":", Align.left, 0.1f, 0.1f,0.1f);		
		Util.drawFont(w*50f/1000, x+w*11/100,tY2+30*tH/100, w, Text.get("damage")+":", Align.left, 0.1f, 0.1f,0.1f);		
		Util.drawFont(w*50f/1000, x+w*11/100,tY3+30*tH/100, w, Text.get("type")+":", Align.left, 0.1f, 0.1f,0.1f);		
		Util.drawFont(w*50f/1000, x+w*11/100,tY4+30*tH/100, w, Text.get("speed")+":", Align.left, 0.1f, 0.1f,0.1f);		
		
		Util.drawScaledBackground128(g.r.icons, tX, tY1, tW, tH, w*20/1000, 128*4, 128*4, 60);				
		Util.drawImage(g.r.icons, tX-tH/20, tY1, tH, tH, Constants.heart,0,0.8f);		
		Util.drawScaledBackground128(g.r.icons, tX, tY2, tW, tH, w*20/1000, 128*4, 128*4, 60);		
		Util.drawImage(g.r.icons, tX-tH/20, tY2, tH, tH, Constants.lightning,0,0.8f);		
		Util.drawScaledBackground128(g.r.icons, tX, tY3, tW, tH, w*20/1000, 128*4, 128*4, 60);		
		Util.drawImage(g.r.icons, tX-tH/20, tY3, tH, tH, Constants.cloud,0,0.8f);		
		Util.drawScaledBackground128(g.r.icons, tX, tY4, tW, tH, w*20/1000, 128*4, 128*4, 60);		
		Util.drawImage(g.r.icons, tX-tH/20, tY4, tH, tH, Constants.speed,0,0.8f);		
				
		String type=Text.get("ground");
		if(barrel.isAirObject())
			type=Text.get("air");
		
		// Values are right-aligned within 90% of the row width. Speed is divided by 1000 before it
		// is formatted.
		Util.drawFont(w*40f/1000, tX,tY1+30*tH/100, 9*tW/10, Util.formatBigNumber(barrel.getHealth(level)), Align.right);		
		Util.drawFont(w*40f/1000, tX,tY2+30*tH/100, 9*tW/10, Util.format(barrel.getDamageForPlayer(level)), Align.right);		
		Util.drawFont(w*40f/1000, tX,tY3+30*tH/100, 9*tW/10, type, Align.right);		
		Util.drawFont(w*40f/1000, tX,tY4+30*tH/100, 9*tW/10, Util.format(barrel.getSpeed()/1000f)+" T/s", Align.right);				
		
		//Upgrade button
		upgrade.w=w*40/100f;
		upgrade.h=w*20/100f;
		upgrade.x=x+w/2-upgrade.w/2;
		upgrade.y=y+w*95/100f;
		// The cost text turns dark red only when the player can't afford the upgrade and the
		// barrel is not at max level.
		float R=1,G=1,B=1;
		if(!playerHasEnoughBricks()&&!isMaxLevel()){
			R=0.54f;G=0;B=0;
		}
		upgrade.setTextColor(R, G, B);
		// The two trailing spaces leave room for the brick icon drawn after the text. Text is set
		// every frame and is replaced by "Max" at max level.
		upgrade.setText(getUpgradeCost()+"  " ); 
		
		if(isMaxLevel())
			upgrade.setText("Max");		
		
		// The returned text width places the brick icon just past the text.
		float textW=upgrade.render();
		
		if(!isMaxLevel()){
		Util.drawImage(g.r.icons, upgrade.x+32*upgrade.w/100+textW/2, upgrade.y + upgrade.h/100,
				87*upgrade.h/100, 87*upgrade.h/100f, Constants.bricks,0,0.38f*(1f/upgrade.getScale()));	

		// The returned layout width places the XP level icon right after the "+N" text.
		GlyphLayout l=Util.drawFont(w*50/1000f, x+w*71/100f, y+w*103/100f, w, "+"+getXpReward(), Align.left, 0.1f, 0.1f,0.1f);		
		Util.drawXPLevel(x+w*715/1000f+l.width, y+w*101/100f, w*8/100f);		
		}
		
		g.renderer2D.restoreOldAlpha();		
	}

	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);		
		upgrade.touchDown(X, Y);
	}
	
	@Override
	public void touchUp(int X, int Y) {
		// While a request is pending, the dialog's own release handling is skipped, so it can't be
		// closed through it.
		if(!isLoading)
			super.touchUp(X, Y);
		
		if(upgrade.touchUp(X, Y)){
			if(playerHasEnoughBricks() && !isMaxLevel() && !isLoading){
				isLoading=true;
				// The barrel id is appended in decimal, e.g. barrel 7 sends "117".
				g.multiplayer.connection.sendString("11"+barrelId);
			}
		}
	}
	
	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);

	}
	
	/**
	 * Depends on the current level, so its value changes once increaseBarrelLevel runs.
	 */
	public long getUpgradeCost(){
		return ServerConfig.getBarrelUpgradeCost(g.data.getBarrelLevel(barrelId));
	}
	
	public long getXpReward(){
		return ServerConfig.getXpRewardBarrels(g.data.getBarrelLevel(barrelId));
	}
	
	private boolean playerHasEnoughBricks(){
		return g.data.getBricks()>=getUpgradeCost();
	}
	
	private boolean isMaxLevel(){
		return g.data.getBarrelLevel(barrelId)>=ServerConfig.getMaxBarrelLevel();
	}

	/**
	 * Handles the server reply to an upgrade request.
	 * @param response server reply, "EE" on failure
	 */
	public void serverResponse(String response) {
		// Cleared on every reply, including "EE", so the player can tap again after a failure.
		isLoading=false;
		
		if(!response.equals("EE")){
			
			//unlock barrel
			if(g.data.getBarrelLevel(barrelId)==0)
				close();
			
			//update data
			g.data.changeBricksLocal(-getUpgradeCost());
			// getUpgradeCost and getXpReward both read the current level, so they must run before
			// increaseBarrelLevel, or the player would be charged and rewarded at the next level's
			// rates. When level was 0, the dialog is closed first, but the data is still updated.
			g.data.addXP(getXpReward());
			g.data.increaseBarrelLevel(barrelId);
			g.screens.mainScreen.leiste.showXpAnimation();
		}				
	}
}
