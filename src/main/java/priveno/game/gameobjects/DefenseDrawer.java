/*
 * Draws defences from a sheet of 256×256 frames chosen by id. Ids 0, 2, 3, 4 and 5 stack a fixed
 * base, a middle layer and a rotated top layer (id 4 has two top layers). Ids 1, 6 and 7 use a
 * single frame. Live drawing shifts the upper layers along the facing direction by an animated
 * amount, while previews draw the same layers unshifted and unrotated. Any other id draws nothing.
 */
package priveno.game.gameobjects;

import priveno.Game;
import priveno.util.Util;

public class DefenseDrawer {

	private static float bX;
	private static float bY;
	private static float bW;
	private static float bH;
	
	public static void drawDefense(Game g, int x, int y, int w, int h, GameObject b, boolean isBlindOpponentActive) {
		bW = w / 9f;
		bH = h / 7f;
		bX = x + (b.getX() + b.deltaX / 1000f) * bW;
		bY = y + (b.getY() + b.deltaY / 1000f) * bH;
		
		// The angle is in degrees plus 90, then converted to radians. Angle 0 gives dX 0 and dY
		// equal to the animation value.
		float dX = (float) Math.cos((b.getAngle(isBlindOpponentActive) + 90) * 2 * Math.PI / 360) * getDefenseAnimationValue(b.animationFrame);
		float dY = (float) Math.sin((b.getAngle(isBlindOpponentActive) + 90) * 2 * Math.PI / 360) * getDefenseAnimationValue(b.animationFrame);
		
		// With the blind effect the layers sit on the base, and the angle itself is also taken
		// through getAngle with this flag.
		if (isBlindOpponentActive) {
			dX = 0;
			dY = 0;
		}
		
		if (b.getData().getId() == 0) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 0, 256, 256, 0, 1);
			// Both axes scale by bW, so the middle layer moves up to 1/20 of a cell width and the
			// top layer up to 1/6.
			Util.drawImage(g.r.defenses, bX + bW * dX / 20f, bY + bW * dY / 20f, bW, bH, 256, 0, 256, 256, 0, 1);
			Util.drawImage(g.r.defenses, bX + bW * dX / 6f, bY + bW * dY / 6f, bW, bH, 512, 0, 256, 256, b.getAngle(isBlindOpponentActive), 1);
		} else if (b.getData().getId() == 1) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 1024, 0, 256, 256, b.getAngle(isBlindOpponentActive), 1);
		} else if (b.getData().getId() == 2) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 512, 256, 256, 0, 1);
			Util.drawImage(g.r.defenses, bX + bW * dX / 20f, bY + bW * dY / 20f, bW, bH, 256, 512, 256, 256, 0, 1);
			Util.drawImage(g.r.defenses, bX + bW * dX / 6f, bY + bW * dY / 6f, bW, bH, 512, 512, 256, 256, b.getAngle(isBlindOpponentActive), 1);
		} else if (b.getData().getId() == 3) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 768, 256, 256, 0, 1);
			Util.drawImage(g.r.defenses, bX + bW * dX / 20f, bY + bW * dY / 20f, bW, bH, 256, 768, 256, 256, 0, 1);
			Util.drawImage(g.r.defenses, bX + bW * dX / 6f, bY + bW * dY / 6f, bW, bH, 512, 768, 256, 256, b.getAngle(isBlindOpponentActive), 1);
		} else if (b.getData().getId() == 4) {
			// Id 4 is drawn at 0.9, and both of its top layers share the same offset and rotation.
			float scale = 0.9f;
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 256, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX + bW * dX / 20f, bY + bW * dY / 20f, bW, bH, 256, 256, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX + bW * dX / 6f, bY + bW * dY / 6f, bW, bH, 512, 256, 256, 256, b.getAngle(isBlindOpponentActive), scale);
			Util.drawImage(g.r.defenses, bX + bW * dX / 6f, bY + bW * dY / 6f, bW, bH, 768, 256, 256, 256, b.getAngle(isBlindOpponentActive), scale);
		} else if (b.getData().getId() == 5) {
			float scale = 1.1f;
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 1024, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX + bW * dX / 20f, bY + bW * dY / 20f, bW, bH, 256, 1024, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX + bW * dX / 6f, bY + bW * dY / 6f, bW, bH, 512, 1024, 256, 256, b.getAngle(isBlindOpponentActive), scale);
		} else if (b.getData().getId() == 6) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 1024, 256, 256, 256, 0, 1);
		} else if (b.getData().getId() == 7) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 1024, 512, 256, 256, b.getAngle(isBlindOpponentActive), 1.03f);
		}
	}
	
	private static float getDefenseAnimationValue(int animationFrame) {
		// Returns 1−|cos(frame·π/30)|: 0 at frame 0, 1 at frame 15 (the largest shift) and 0 again
		// at frame 30.
		float cos = Math.abs((float) Math.cos(animationFrame * (Math.PI / 2) / 15.0));
		return 1 - cos;
	}

	public static void drawDefensePreview(Game g, float bX, float bY, float bW, float bH, int id, float scale) {
		if (id == 0) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 0, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 256, 0, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 512, 0, 256, 256, 0, scale);
		} else if (id == 1) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 1024, 0, 256, 256, 0, scale);
		} else if (id == 2) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 512, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 256, 512, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 512, 512, 256, 256, 0, scale);
		} else if (id == 3) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 768, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 256, 768, 256, 256, 0, scale);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 512, 768, 256, 256, 0, scale);
		} else if (id == 4) {
			// The per-type factors of the live drawing are multiplied into the preview scale.
			float f = scale * 0.9f;
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 256, 256, 256, 0, f);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 256, 256, 256, 256, 0, f);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 512, 256, 256, 256, 0, f);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 768, 256, 256, 256, 0, f);
		} else if (id == 5) {
			float f = scale * 1.1f;
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 0, 1024, 256, 256, 0, f);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 256, 1024, 256, 256, 0, f);
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 512, 1024, 256, 256, 0, f);
		} else if (id == 6) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 1024, 256, 256, 256, 0, scale);
		} else if (id == 7) {
			Util.drawImage(g.r.defenses, bX, bY, bW, bH, 1024, 512, 256, 256, 0, scale * 1.031f);
		}
	}
	
}
