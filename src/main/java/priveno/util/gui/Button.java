/*
 * Models a square, tappable sprite button. setTexture picks a cell of the button sheet, and
 * touchDown and touchUp hit-test against x, y, w and h. render draws it through Util.drawButton
 * with a press scale animated by getScale. isPressed links these: touchDown sets it, isLongPress
 * and both touchUp forms clear it, and getScale grows or shrinks the scale depending on it.
 */
package priveno.util.gui;

import priveno.Game;
import priveno.util.Util;

public class Button {

	
	public static final int COLOR_DEFAULT = 0;
	public static final int COLOR_BLUE = 0;
	public static final int COLOR_GRAY = 1;
	public static final int COLOR_RED = 2;
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_YELLOW = 4;
	public static final int TEXTURE_NEW_BARREL=5;
	public static final int TEXTURE_NEW_DEFENSE=6;
	public static final int TEXTURE_SEND_EMOTE=7;
	public static final int TEXTURE_ABILITY=8;
	public static final int COLOR_DARK_BLUE=9;
	public static final int NO_COLOR=-1;
	/**
	 * Side length given to each new button; changing it affects only buttons built afterwards.
	 */
	private static int defaultButtonSize = 100;
	/**
	 * Static, so shared by every button; TextButton's constructor overwrites maxScale.
	 */
	public static float minScale=1.0f;
	public static float maxScale=1.12f;
	public int sX;
	public int sY;
	public float x;
	public float y;
	public float extraScale = 1f;
	public boolean isPressed = false;

	private long touchTime = 0;
	protected float scale = 1.0f;

	public float w;
	public float h;

	public Button(int texture) {
		setTexture(texture);
		w = defaultButtonSize;
		h=w;
	}

	public static void setDefaultButtonSize(int defaultButtonSize) {
		Button.defaultButtonSize = defaultButtonSize;
	}
	/**
	 * Fires at most once per press: when held longer than time milliseconds it clears isPressed,
	 * so the following touchUp reports no click.
	 */
	public boolean isLongPress(long time){
		boolean longPress=System.currentTimeMillis() - touchTime > time && isPressed;
		if(longPress)isPressed=false;
		return longPress;
	}
	public boolean touchDown(int X, int Y) {
		if (X < x || Y < y|| X > x + w|| Y > y + h) {
			return false;
		} else {
			touchTime = System.currentTimeMillis();
			isPressed = true;
			return true;
		}

	}
	/**
	 * Counts as a click only if the release lands inside the bounds after a touchDown left
	 * isPressed set; either way isPressed is cleared.
	 */
	public boolean touchUp(int X, int Y) {
		if (X < x || Y < y|| X > x + w|| Y > y + h||!isPressed) {
			isPressed = false;
			return false;
		} else {
			isPressed = false;
			Game.sound.playClickSound();
			return true;
		}
	}
	public void touchUp(){
		isPressed = false;
	}


	/**
	 * Advances one animation step per call, so render drives it once per frame: pressed, 1.0
	 * becomes 1.034 (a fifth of the gap plus 0.01); released, 1.12 becomes 1.08 (a third of the
	 * gap removed).
	 */
	public float getScale() {
		if (!isPressed && scale > minScale) {
			scale -= (scale - minScale) / 3f;
		} else {
			if (scale < maxScale) {
				scale += (maxScale - scale) / 5.0f + 0.01f;
			}
		}
		return scale;
	}

	public float render() {
		Util.drawButton(x, y, w, h, sX, sY, extraScale / getScale());
		return 0;
	}

	/**
	 * Values outside 0 to 9, such as NO_COLOR, leave sX and sY unchanged.
	 */
	public void setTexture(int texture) {
		if (texture == 0) {
			sX = 2;
			sY = 2;
		} else if (texture == 1) {
			sX = 0;
			sY = 0;
		} else if (texture == 2) {
			sX = 0;
			sY = 1;
		} else if (texture == 3) {
			sX = 1;
			sY = 1;
		} else if (texture == 4) {
			sX = 2;
			sY = 1;
		}else if (texture == 5) {
			sX = 2;
			sY =0 ;
		}else if (texture == 6) {
			sX = 3;
			sY =0 ;
		}else if (texture == 7) {
			sX = 4;
			sY =2 ;
		}else if (texture == 8) {
			sX = 5;
			sY =0 ;
		}else if (texture == 9) {
			sX = 4;
			sY =0 ;
		}

	}

	public void centerX(int dX, Game g) {
		x = (g.getWidth() / 2+dX) -w/ 2f;
	}
	/**
	 * sW / 2 is integer division, e.g. sW 1081, dX 0 and w 100 give x = 540 - 50 = 490.
	 */
	public void centerX(int dX, int sW) {
		x = (sW / 2+dX) -w/ 2f;
	}
	public void s(float s) {
		w=s;
		h=s;
	}



}
