/*
 * Draws barrel objects on a 9×7 grid, where each cell is w/9 by h/7 pixels and deltaX/deltaY add
 * thousandths of a cell to the grid position. The static bX..bH fields are scratch values that
 * every call overwrites. Dead objects fade with alpha animationFrame/14, and alpha is put back to
 * 1 afterwards. Air objects get a shadow and are drawn raised by a seventh of a cell.
 */
package priveno.game.gameobjects;

import priveno.Game;
import priveno.util.Constants;
import priveno.util.Util;

public class BarrelDrawer {

	private static float bX;
	private static float bY;
	private static float bW;
	private static float bH;
	
	public static void drawBarrelShadow(Game g, int x, int y, int w, int h, GameObject b) {
		if (!b.getData().isAirObject())
			return;

		{
			bW = w / 9f;
			bH = h / 7f;
			// With w 900, bW is 100; getX 3 and deltaX 500 then give bX = x + 350.
			bX = x + (b.getX() + b.deltaX / 1000f) * bW;
			bY = y + (b.getY() + b.deltaY / 1000f) * bH;
			boolean dead = b.isDead();
			if (dead) {
				g.renderer2D.setAlpha(b.animationFrame / 14f);
			}
			Util.drawImage(g.r.icons, bX - bW * 7 / 100f, bY + bH * 40 / 100f, bW, bW * 256 / 288f, Constants.barrelShadow);
			if (dead) {
				g.renderer2D.setAlpha(1);
			}
		}
	}
	
	public static void drawBarrel(Game g, int x, int y, int w, int h, GameObject b) {
		bW = w / 9f;
		bH = h / 7f;
		bX = x + (b.getX() + b.deltaX / 1000f) * bW;
		bY = y + (b.getY() + b.deltaY / 1000f) * bH;
		
		boolean dead = b.isDead();
		if (dead) {
			g.renderer2D.setAlpha(b.animationFrame / 14f);
		}
		
		// The sheet has 8 columns of 256×288 frames, so id 10 reads the frame at source (512,
		// 288).
		int dX = b.getData().getId() % 8;
		int dY = b.getData().getId() / 8;

		if (b.getData().isAirObject()) {
			bY -= bH / 7f;
		}
		Util.drawImage(g.r.barrels, bX, bY, bW * 256 / 288f, bH, dX * 256, dY * 288, 256, 288, 0, getBarrelScale(b.animationFrame));
		
		if (dead) {
			g.renderer2D.setAlpha(1);
		}
	}
	
	public static void drawHealthBar(Game g, int x, int y, int w, int h, GameObject b) {
		bW = w / 9f;
		bH = h / 7f;
		bX = x + (b.getX() + b.deltaX / 1000f) * bW;
		bY = y + (b.getY() + b.deltaY / 1000f) * bH;
		
		if (b.getData().isAirObject()) {
			bY -= bH / 7f;
		}
		
		float lY = bY - bW / 8f;
		float lH = bW / 8f;
		float lW = bW * 0.7f;
		float lX = bX + bW * 47 / 100f - lW / 2;
		
		float border = lW / 20f;
		
		long health = b.getCurrentHealth();
		// Clamped so the fill width below never goes negative.
		if (health < 0) {
			health = 0;
		}
		Util.fillRect(lX + lH / 2f, lY, 99 * lW / 100f, lH, (byte) 0, 2);
		// The inner fill is inset by border and scaled by current over maximum health at this
		// level. For example, lW 70 gives border 3.5, and 50 of 100 health gives a width of 31.5.
		Util.fillRect(lX + lH / 2f + border, lY + border, (lW - 2 * border) * health / b.getData().getHealth(b.getLevel()), lH - 2 * border, (byte) 2, 5);
		
		Util.drawImage(g.r.icons, lX - lH / 2f, lY, lH, lH, Constants.levels[b.getLevel()], 0, 1.8f);
	}
	
	private static float getBarrelScale(int animationFrame) {
		// The scale is |cos(frame·π/14)| mapped to 0.7–1, then times 0.95. Frame 0 gives 0.95,
		// frame 7 gives 0.665 and frame 14 gives 0.95 again.
		float cos = Math.abs((float) Math.cos(animationFrame * (Math.PI / 2) / 7.0));
		float scale = 0.7f + cos * 0.3f;
		return scale * 0.95f;
	}
	
	public static void drawBarrelPreview(Game g, float bX, float bY, float bW, float bH, int id, float scale, float progress) {
		// Progress crops the frame: only the top (1−progress) of the 288-pixel source is drawn, at
		// a matching height. For example, progress 0.25 with bH 100 draws 75 pixels from 216
		// source rows, shifted down by f1, and the scale is raised 3% while progress > 0.
		float f = bH * (1 - progress);
		float f1 = bY + f / 2f * (1 - scale) * progress * 1.2f;
		float f2 = progress > 0 ? scale * 1.03f : scale;
		
		int dX = id % 8;
		int dY = id / 8;
		
		Util.drawImage(g.r.barrels, bX, f1, bW * 256 / 288f, f, dX * 256, dY * 288, 256, (int) ((1 - progress) * 288), 0, f2);
	}
	
}
