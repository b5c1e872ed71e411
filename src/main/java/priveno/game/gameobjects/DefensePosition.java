/*
 * Drag-to-place preview for a defence. activate sets the id and starting point, and touch events
 * move (x, y) by drag deltas. render stores the field rectangle and calls update, which clamps the
 * point to the field, snaps it to a 9×7 cell, and checks validity against the match's first field
 * and the scrap balance. On release a valid cell places the defence, and the preview is then
 * cleared in either case.
 */
package priveno.game.gameobjects;

import priveno.Game;
import priveno.util.Util;

public class DefensePosition {

	private Game g;
	
	private int x;
	private int y;
	private int lastX;
	private int lastY;
	
	/**
	 * -1 means no defence is being placed, so render draws nothing and touchUp does nothing.
	 */
	private int id = -1;
	
	private int dX;
	private int dY;
	private float tW;
	private float tH;
	
	private int fX;
	private int fY;
	
	private boolean isValidPosition;
	
	private int fieldX;
	private int fieldY1;
	private int fieldY2;
	private int fieldW;
	private int fieldH;
	
	public DefensePosition(Game g) {
		this.g = g;
	}
	
	public void activate(int id, int startX, int startY, int w, int h) {
		this.id = id;
		
		// Starts from the last touch, left by an eighth of the cell width found by the previous
		// update, and 40% down the given height.
		x = lastX - (int) tW / 8;
		y = h * 40 / 100 + startY;
	}
	
	public void render(int fieldX, int fieldY1, int fieldY2, int fieldW, int fieldH) {
		this.fieldX = fieldX;
		this.fieldY1 = fieldY1;
		this.fieldY2 = fieldY2;
		this.fieldW = fieldW;
		this.fieldH = fieldH;
		
		update();
		
		if (id != -1) {
			g.renderer2D.setAlpha(0.4f);
			// While placing, the whole field gets a tint at 40% alpha.
			Util.fillRect(fieldX, fieldY1, fieldW, fieldH, (byte) 3, 0);
			
			if (isValidPosition) {
				g.renderer2D.setAlpha(1);
				
				// Range is in thousandths of a cell as a radius. Range 1500 gives scale 3 and
				// wSize 1.5·tW, and the four quadrants reuse one image rotated 0, 90, 180 and 270°
				// about the centre.
				float scale = ObjectData.getDefense(id).getAttackRange() / 1000f * 2f;
				
				int sX = 2;
				int sY = 2;
				int sW = 256 - 4;
				int sH = 256 - 4;
				
				int xCenter = (int) (dX + tW / 2f);
				int yCenter = (int) (dY + tH / 2f);
				
				int wSize = (int) (tW / 2f * scale);
				int hSize = (int) (tH / 2f * scale);
				
				Util.drawImage(g.r.range, xCenter, yCenter - hSize, wSize, hSize, sX, sY, sW, sH, 0, 1);
				Util.drawImage(g.r.range, xCenter, yCenter, wSize, hSize, sX, sY, sW, sH, 90, 1);
				Util.drawImage(g.r.range, xCenter - wSize, yCenter, wSize, hSize, sX, sY, sW, sH, 180, 1);
				Util.drawImage(g.r.range, xCenter - wSize, yCenter - hSize, wSize, hSize, sX, sY, sW, sH, 270, 1);
			} else {
				g.renderer2D.setAlpha(0.5f);
				Util.fillRect(dX, dY, (int) tW, (int) tH, (byte) 3, 0);
			}
			
			g.renderer2D.setAlpha(1);
			DefenseDrawer.drawDefensePreview(g, dX, dY, (int) tW, (int) tH, id, 1.1f);
		}
	}
	
	private void update() {
		// Skipped until render has supplied a nonzero field, so earlier drags only move x and y.
		if (fieldW > 0 && fieldH > 0) {
			tW = fieldW / 9f;
			tH = fieldH / 7f;
			
			dX = x;
			dY = y;
			
			if (dX < fieldX)
				dX = fieldX;
			if (dX > fieldX + fieldW - tW)
				dX = fieldX + fieldW - (int) tW;
			
			// Vertical clamping and snapping use fieldY2; fieldY1 serves only the tint.
			if (dY < fieldY2)
				dY = fieldY2;
			if (dY > fieldY2 + fieldH - tH)
				dY = fieldY2 + fieldH - (int) tH;
			
			// Integer division floors to a cell start. With fieldX 0 and tW 100, dX 250 becomes
			// 200 and fX 2.
			dX = (int) ((dX - fieldX) / ((int) tW) * tW + fieldX);
			dY = (int) ((dY - fieldY2) / ((int) tH) * tH + fieldY2);
			
			fX = (dX - fieldX) / ((int) tW);
			fY = (dY - fieldY2) / ((int) tH);
			
			// Invalid unless the match, its fields and fields[0] all exist, and unless scrap
			// covers the cost.
			isValidPosition = false;
			if (g.screens.gameScreen.getMatch() != null)
			if (g.screens.gameScreen.getMatch().fields != null)
			if (g.screens.gameScreen.getMatch().fields[0] != null)
			isValidPosition = g.screens.gameScreen.getMatch().fields[0].isValidDefensePosition(fX, fY);
			if (!g.screens.gameScreen.enoughScrap(ObjectData.getDefense(id).getCosts()))
				isValidPosition = false;
		}
	}

	public void touchDown(int X, int Y) {
		lastX = X;
		lastY = Y;
	}

	public void touchUp(int X, int Y) {
		lastX = X;
		lastY = Y;
		
		if (id != -1) {
			if (isValidPosition) {
				// Logs the action, takes the scrap, sends "00" then fX:fY:id, adds a temporary
				// defence at the player's level for that id, and informs the tutorial.
				g.screens.gameScreen.getMatch().logAction();
				
				g.screens.gameScreen.removeScrap(ObjectData.getDefense(id).getCosts());
				g.screens.gameScreen.sendBattleCommand("00" + fX + ":" + fY + ":" + id);
				g.screens.gameScreen.getMatch().fields[0].addTempDefense(fX, fY, id, g.data.getDefenseLevel(id));
				g.screens.gameScreen.registerDefenseForTutorial();
			}
			// Cleared even on an invalid cell, so such a drop cancels placement.
			id = -1;
		}
	}

	public void touchDragged(int X, int Y) {
		// Deltas are taken from the last touch, so touchDown has to record lastX and lastY first,
		// or the first drag jumps.
		x += X - lastX;
		y += Y - lastY;
		
		update();
		
		lastX = X;
		lastY = Y;
	}
	
}
