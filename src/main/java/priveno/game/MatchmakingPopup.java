/*
 * Draws a matchmaking prompt with a Play button that fades in while the caller keeps asking for it
 * and vanishes at once otherwise. update drives the fade each frame, render draws only while it is
 * visible, and a Play tap released on the button goes to the main screen's play handler.
 */
package priveno.game;

import priveno.Game;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class MatchmakingPopup {
	private Game g;
	private int alpha;
	TextButton play;

	public MatchmakingPopup(Game g) {
		this.g = g;
		play = new TextButton( "Play", 4);
	}
	
	public void render() {
		if (alpha == 0) return;	
		
		g.renderer2D.saveOldAlpha();
		// alpha runs from 0 to 15, so alpha 3 gives opacity 0.2.
		g.renderer2D.setAlpha(alpha/15f);
		
		float y =  2 * g.getHeight()/100f;
		float w = 45*g.getHeight()/100f;
		float h = 18*g.getHeight()/100f;
		float x = g.getWidth()/2 - w/2;
		Util.drawScaledBackground128(g.r.icons, x, y, w, h, g.getHeight()*20/1000, 512, 384, 26);
		
		// text paragraph
		Util.drawFont(g.getHeight()*20/1000f, x + 10*w/100, y + 6*w/100, 80*w/100f,  Text.get("matchmakingText"), 1, 0.1f, 0.1f, 0.1f); 


		play.y =  g.getHeight()*9/100f + y;
		play.w =  g.getHeight()*16/100f;
		play.h =  g.getHeight()*7/100f;
		play.centerX(0, g);			
		play.render();			

		g.renderer2D.restoreOldAlpha();
	}
	
	public boolean touchDown(int x, int y) {
		return play.touchDown(x, y);
	}

	public void touchUp(int x, int y) {
		if( play.touchUp(x, y)){
			g.screens.mainScreen.mainContent.playButtonPressed();
		}
	}

	public void update(boolean showMatchMakingMessage) {
		// Fully opaque after 15 calls with the flag set.
		if (showMatchMakingMessage && alpha < 15) {
			alpha ++;
		}
		else if(!showMatchMakingMessage && alpha > 0){
			// Hides instantly rather than fading out.
			alpha = 0;
		} 
	}


}
