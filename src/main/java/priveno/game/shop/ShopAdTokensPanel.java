/*
 * Draws the shop page for ad tokens and handles its touches. The page shows the player's token
 * count, a watch-ad button and a share-app button with the invite rewards from the server config,
 * under a top bar with back and info buttons. Every size comes from the screen height, and dX
 * shifts the whole page sideways. Buttons are armed in touchDown and act in touchUp. There, close
 * leaves the shop content, info opens a text dialog, watch-ad requests an ad of type
 * AD_GET_AD_TOKEN, and share passes the player ID to the share call.
 */
package priveno.game.shop;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class ShopAdTokensPanel
{
	private Game g;
	
	private Button close;
	private Button info; 
	
	private TextButton watchAd;
	private TextButton shareApp;

	public ShopAdTokensPanel(Game g)
	{
		this.g = g;
		this.close = new Button(2);
		this.info = new Button(0);
		this.watchAd = new TextButton(Text.get("watchAd"), 0);
		this.shareApp = new TextButton(Text.get("shareApp"), 0);
	}
	
	public void render(int BAR_HEIGHT, int dX)
	{
		// puffer extends the bar half of BAR_HEIGHT past the right screen edge.
		final int puffer = BAR_HEIGHT/2;
		// Integer math: a height of 1300 gives 1300/13 = 100, then 100*11/10 = 110 px for the
		// title bar.
		final int BAR_HEIGHT2 = g.getHeight()/13*11/10;
		
		/*
		 * Ad token overview
		 */

		float eW = g.getHeight() * 33 / 100f;
		float eH = g.getHeight() * 10 / 100f; //10%
		float eX = g.getWidth()/2 - eW/2 + dX;
		// The token box starts 3% of the screen height below the title bar.
		float eY = BAR_HEIGHT + BAR_HEIGHT2 + g.getHeight() * 3 / 100f;
		// The button frame starts 13% into the box, so the token icon, drawn at eX with side eH,
		// overlaps its left end.
		Util.drawButton(eW * 13f / 100f + eX, eH*2/10f + eY, eW*7/10f, eH*6/10f, 1, 0);
		
		Util.drawImage(g.r.icons, eX, eY, eH, eH, Constants.adTokens, 0f, 0.85f);
		
		Util.drawFont(eH * 35f / 100f, eX, eY + eH * 36f /100f, eW * 75f / 100f, Util.format(g.data.getAdTokens()), 16);
		
		Util.drawFont(g.getHeight() * 30 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 25 / 100f, g.getWidth(), Text.get("getAdTokens") + ":", 1, 0.1f, 0.1f, 0.1f);
		Util.drawFont(g.getHeight() * 30 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 40 / 100f, g.getWidth(), Text.get("or") + ":", 1, 0.1f, 0.1f, 0.1f);
		
		Util.drawScaledBackground128(g.r.icons, g.getWidth()/2 + dX - g.getHeight() * 21 / 100f, BAR_HEIGHT + g.getHeight() * 45 / 100f, g.getHeight() * 42 / 100f, g.getHeight() * 35 / 100f, g.getHeight() * 20/ 1000, 512, 512, 60);
		
		Util.drawFont(g.getHeight() * 20 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 56 / 100f, g.getWidth(), Text.get("shareInfo1"));
		Util.drawFont(g.getHeight() * 20 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 66 / 100f, g.getWidth(), Text.get("shareInfo2"));
		Util.drawFont(g.getHeight() * 15 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 75 / 100f, g.getWidth(), Text.get("shareInfo3"));

		GlyphLayout l = Util.drawFont(g.getHeight() * 30 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 60 / 100f, g.getWidth(), Util.format(ServerConfig.getBricksForInviteLink()));
		// The icon x is half the measured text width right of 51% of the screen width, which puts
		// it just after the amount when the text is centered.
		Util.drawImage(g.r.icons, g.getWidth() * 51 / 100 + dX + l.width / 2f, BAR_HEIGHT + g.getHeight() * 59 / 100f, g.getHeight() * 4 / 100f, g.getHeight() * 4 / 100f, Constants.bricks);
		
		l = Util.drawFont(g.getHeight() * 30 / 1000f, dX, BAR_HEIGHT + g.getHeight() * 70 / 100f, g.getWidth(), Util.format(ServerConfig.getAdTokensForInviteLink()));
		Util.drawImage(g.r.icons, g.getWidth() * 51 / 100 + dX + l.width / 2f, BAR_HEIGHT + g.getHeight() * 691 / 1000f, g.getHeight() * 4 / 100f, g.getHeight() * 4 / 100f, Constants.adTokens);
		
		//watch ad button
		watchAd.w = g.getHeight() * 30 / 100f; 
		watchAd.h = g.getHeight() * 8 / 100f;
		watchAd.y = BAR_HEIGHT + g.getHeight() * 30 / 100f;
		watchAd.centerX(dX, g);
		watchAd.render();
		
		shareApp.w = g.getHeight() * 30 / 100f; 
		shareApp.h = g.getHeight() * 8 / 100f;
		shareApp.y = BAR_HEIGHT + g.getHeight() * 46 / 100f;
		shareApp.centerX(dX, g);
		shareApp.render();
		
		/*
		 * Bar
		 */
		
		Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2, (byte) 0, 3);
		// The bar is drawn after the page body so it lies on top of it; this fill repaints only
		// its upper half with style 4.
		Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2/2, (byte) 0, 4);
		Util.drawImage(g.r.shadow, dX, BAR_HEIGHT + BAR_HEIGHT2, g.getWidth() + puffer, BAR_HEIGHT/5, Constants.shadowTop);
		
		close.w = BAR_HEIGHT2*12f/10f;
		close.h = BAR_HEIGHT2*7f/10f;
		close.x = BAR_HEIGHT2*2f/10f + dX;
		// Centers the button vertically in the title bar, which starts below the BAR_HEIGHT strip.
		close.y = BAR_HEIGHT2/2 + BAR_HEIGHT - close.h/2;
		close.render();
		
		info.w = BAR_HEIGHT2 * 12f / 10f;
		info.h = BAR_HEIGHT2 * 7f / 10f;
		// Mirrors close, keeping the same margin from the right edge.
		info.x = g.getWidth() - info.w - BAR_HEIGHT2 * 2f / 10f + dX;
		info.y = BAR_HEIGHT2 / 2 + BAR_HEIGHT - close.h / 2;
		info.render();

		Util.drawImage(g.r.icons, info.x + info.w / 2f - info.h / 2f, info.y, info.h, info.h, Constants.question_button);
		Util.drawImage(g.r.icons, close.x + close.w / 2f - close.h / 2f, close.y, close.h, close.h, Constants.back_button);
		Util.drawFont(BAR_HEIGHT2 * 4f / 10f, dX, BAR_HEIGHT + BAR_HEIGHT2 * 33f / 100f, g.getWidth(), "Ad Tokens");
	}
	
	/**
	 * Every button receives the touch and decides for itself whether it is hit.
	 */
	public void touchDown(int X, int Y)
	{
		close.touchDown(X, Y);
		info.touchDown(X, Y);
		watchAd.touchDown(X, Y);
		shareApp.touchDown(X, Y);
	}
	
	public void touchUp(int X, int Y)
	{
		// These checks are independent if statements, so one release is tested against all four
		// buttons.
		if(close.touchUp(X, Y))
			g.screens.mainScreen.shopContent.closeScreen();
		
		if(info.touchUp(X, Y))
			g.dialogs.yesNoOkDialog.openText("Ad Tokens", Text.get("adTokensInfoText"));
		
		if(watchAd.touchUp(X, Y))
			g.showAd(Game.AD_GET_AD_TOKEN);
		
		if(shareApp.touchUp(X, Y))
			g.androidInterface.shareAppLink(g.data.getID());
	}
	
	public void touchDragged(int X, int Y) {}
}
