/*
 * Fades a centered text box in and out. Each render first calls update, which raises alpha one
 * step per call toward 15 while show counts down, then lowers it back to 0. The box is drawn only
 * while alpha is above 0, at alpha/15 opacity, with the text for the key "specialEvent" plus
 * currentEvent.
 */
package priveno.game.gameobjects;

import priveno.Game;
import priveno.game.Match;
import priveno.util.Text;
import priveno.util.Util;

public class SpecialEventInfoPopup
{
	private Game g;
	
	private int alpha;
	
	String currentEvent = "0";	// suffix of the "specialEvent" text key
	
	private long show = 0;
	
	public SpecialEventInfoPopup(Game g)
	{
		this.g = g;
	}
	public void render(Match match)
	{
		update();
		
		if(alpha != 0)
		{
			g.renderer2D.saveOldAlpha();
			g.renderer2D.setAlpha(alpha / 15f);

			float w = g.getHeight() * 45 / 100f;
			float h = g.getHeight() * 18 / 100f;
			float x = g.getWidth() / 2 - w / 2f;
			float y = g.getRealHeight() / 2 - h / 2f;
			
			Util.drawScaledBackground128(g.r.icons, x, y, w, h, g.getHeight() * 20/ 1000, 512, 384, 26);
			
			Util.drawFont(g.getHeight() * 20 / 1000f, x + 10f * w /100f, y + 6f * w / 100f, 80f * w / 100f, Text.get("specialEvent" + currentEvent), 1, 0.1f, 0.1f, 0.1f);
			
			g.renderer2D.restoreOldAlpha();
		}
	}
	
	public void update()
	{
		if(show > 0)
		{
			show--;
			
			if(alpha < 15)
				alpha++;
		}
		else if(alpha > 0)
			alpha--;
	}
}
