/*
 * Draws projectiles on a 9 by 7 cell grid fitted into the rectangle x, y, w, h, where projectile
 * positions count in thousandths of a cell. The standard projectile is a sprite from the defenses
 * atlas. Laser and tesla shots are beams stretched from the current position to the target
 * position by drawLine and drawLine2, which differ only in the atlas tile they sample.
 * drawProjectile handles standard and laser shots and drawProjectile2 handles tesla shots, so the
 * caller chooses which kinds each pass draws.
 */
package priveno.game.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import priveno.Game;
import priveno.util.Util;

/**
 * Class handles all projectile animations / graphics
 */
public class ProjectileDrawer
{

	public static void drawProjectile(Game g, int x, int y, int w, int h, Projectile p)
	{
		float bW = w/9f;
		float bH = h/7f;
		// Example: w = 900 gives bW = 100, so currentPosX = 2500 (two and a half cells) puts bX
		// 250 px right of x.
		float bX = x + p.currentPosX/1000f * bW;
		float bY = y + p.currentPosY/1000f * bH;
		
		if(p.getProjectileId() == Projectile.PROJECTILE_STANDARD)
		{
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 768, 0, 256, 256, 0f, 0.3f);
		}
		else if(p.getProjectileId() == Projectile.PROJECTILE_LASER)
		{
			// Each beam end sits half a cell right of and a quarter cell below its cell position,
			// and the beam is 3% of the screen height thick.
			drawLine(g, x + p.currentPosX/1000f * bW + bW/2f, y + (p.currentPosY/1000f * bH + bH/4f),
							x + p.targetPosX/1000f * bW + bW/2f, y + p.targetPosY/1000f * bH + bH/4f,
							g.getHeight() * 3f /100f, g.r.defenses);
		}
	}
	
	public static void drawProjectile2(Game g, int x, int y, int w, int h, Projectile p)
	{
		float bW = w/9f;
		float bH = h/7f;
		float bX = x + p.currentPosX/1000f * bW;
		float bY = y + p.currentPosY/1000f * bH;
		
		if(p.getProjectileId() == Projectile.PROJECTILE_TESLA)
		{
			drawLine2(g, x + p.currentPosX/1000f * bW + bW/2f, y + (p.currentPosY/1000f * bH + bH/4f),
								x + p.targetPosX/1000f * bW + bW/2f, y + p.targetPosY/1000f * bH + bH/4f,
								g.getHeight() * 3f /100f, g.r.defenses);
		}
	}
	
	public static void drawLine(Game g, float x1, float y1, float x2, float y2, float thickness, TextureRegion t)
	{
	    float l = calculateDistance(x1, y1, x2, y2);
	    float dx = x1;
	    float dy = y1;
	    dx -= x2;
	    dy -= y2;
	    // atan2 of source minus target gives the direction pointing back toward the source, and
	    // subtracting 180 degrees turns the strip so it runs from source to target.
	    float a = 180f / (float)Math.PI * MathUtils.atan2(dy, dx) - 180;

		// The origin (0, thickness/2) rotates the strip about the middle of its start edge, so it
		// stays centered on the line between the points, and its length is the distance l.
		g.renderer2D.getBatch().draw(t.getTexture(),  x1, y1, 0, thickness * 0.5f, l, thickness, 1.0f, 1.0f, a, 
				t.getRegionX() + 768, t.getRegionY() + 512, 256, 256, false, true);  
	}
	
	public static void drawLine2(Game g, float x1, float y1, float x2, float y2, float thickness, TextureRegion t)
	{
	    float l = calculateDistance(x1, y1, x2, y2);
	    float dx = x1;
	    float dy = y1;
	    dx -= x2;
	    dy -= y2;
	    float a = 180f / (float)Math.PI * MathUtils.atan2(dy, dx) - 180;

		g.renderer2D.getBatch().draw(t.getTexture(),  x1, y1, 0, thickness * 0.5f, l, thickness, 1.0f, 1.0f, a, 
				t.getRegionX() + 768, t.getRegionY() + 768, 256, 256, false, true);  
	}
	
	private static float calculateDistance(float x1, float y1, float x2, float y2)
	{
		return (float) Math.sqrt(Math.pow(x1-x2,2) + Math.pow(y1-y2,2));
	}
}
