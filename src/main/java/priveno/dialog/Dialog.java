/*
 * Base for the game's modal panels. open() and close() only flip a flag, and update() moves an
 * animation counter toward maxAnimation or toward zero. render() turns that counter into a slight
 * size pop and a backdrop dim, then draws the backdrop, a three-slice panel, the close button and
 * the title. render() saves the old alpha without restoring it, so subclasses draw their content
 * after super.render() and then call restoreOldAlpha(). Touches close the dialog when the close
 * button is released, or when both the press and the release land outside the panel.
 */
package priveno.dialog;

import priveno.Game;
import priveno.util.Util;
import priveno.util.gui.Button;

public class Dialog {

	protected Game g;
	/**
	 * Sizes are percentages of the screen height; render multiplies them by g.getHeight().
	 */
	protected int maxW, maxH;
	protected int w, h, x, y, leisteH;
	protected String title = "";
	private boolean isOpen = false;
	protected Button close;
	protected boolean pressedOutside = false;

	private int animation = 0, maxAnimation = 150, aDivisor = 25;
	protected boolean updateAlways = false;
	protected boolean isCloseable = true;
	protected boolean notCentered = false;

	public Dialog(String title, int sizeX, int sizeY, Game g) {
		this.g = g;
		this.title = title;
		maxW = sizeX;
		maxH = sizeY;
		// When the two heights differ the dialog shrinks by 3%, e.g. 52 becomes 52*97/100 = 50 in
		// integer math.
		if (g.getHeight() != g.getRealHeight()) {
			maxW = maxW * 97 / 100;
			maxH = maxH * 97 / 100;
		}

		close = new Button(-1);
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	public boolean isVisible() {
		return isOpen() || animation > 0;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void open() {
		isOpen = true;
	}

	public void close() {
		isOpen = false;
	}

	public float getAnimationAlpha() {
		return 1f;
	}

	public float getAnimationValue() {
		return animation / (float) maxAnimation;
	}

	// sine curve that overshoots past 1 mid-animation and ends just below 1
	public double getAnimationProgress() {
		return Math.sin(animation * Math.PI * 0.715f / maxAnimation) * 1.27f;
	}

	private double linearAnimation() {
		return 2.419026343264141 * animation / maxAnimation;
	}

	public void render() {
		g.renderer2D.saveOldAlpha();
		g.renderer2D.setAlpha(0.4f * animation / maxAnimation);

		// The eased progress only scales 1/25 of the size: a base of 520 gives 520*24/25 = 499 at
		// progress 0 and about 526 at the 1.27 peak.
		w = (int) (g.getHeight() * maxW / 100 * getAnimationProgress() / aDivisor + g.getHeight() * maxW / 100 * (aDivisor - 1) / aDivisor);
		h = (int) (g.getHeight() * maxH / 100 * getAnimationProgress() / aDivisor + g.getHeight() * maxH / 100 * (aDivisor - 1) / aDivisor);
		x = g.getWidth() / 2 - w / 2;
		y = g.getRealHeight() / 2 - h / 2;

		if (notCentered)
			y = g.getRealHeight() * 47 / 100 - h / 2;

		// Title bar height, 15.5% of the width; subclasses use it to keep content below the title.
		leisteH = w * 155 / 1000;

		// The backdrop dims to at most 40% as the counter reaches its maximum.
		Util.fillRect(0, 0, g.getWidth(), g.getRealHeight(),
				(byte) 0, 0);

		g.renderer2D.setAlpha(getAnimationAlpha());
		int wP = w * 11 / 10;
		// The frame is drawn 10% wider than w and shifted left; e.g. w=500 gives wP=550 and
		// xM=25-6=19.
		int xM = (wP - w) / 2 - (wP) * 12 / 1000;

		// Each slice is one third of the region, scaled to wP while keeping its aspect; the middle
		// slice stretches to fill h minus the two caps.
		int hTop = g.r.dialog.getRegionHeight() / 3 * wP / g.r.dialog.getRegionWidth();

		Util.drawImage(g.r.dialog, x - xM, y, wP, hTop, 0, 0, g.r.dialog.getRegionWidth(), g.r.dialog.getRegionHeight() / 3);
		Util.drawImage(g.r.dialog, x - xM, y + hTop, wP, h - hTop * 2, 0, g.r.dialog.getRegionHeight() / 3, g.r.dialog.getRegionWidth(), g.r.dialog.getRegionHeight() / 3);
		Util.drawImage(g.r.dialog, x - xM, y + h - hTop, wP, hTop, 0, g.r.dialog.getRegionHeight() * 2 / 3, g.r.dialog.getRegionWidth(), g.r.dialog.getRegionHeight() / 3);

		// Close bounds are set even when the dialog is not closeable, but touchUp ignores a press
		// on them then.
		close.x = (int) ((x - xM) + wP * 8.3f / 10f);
		close.y = y + wP * 43 / 1000;
		close.w = wP * 95 / 1000;
		close.h = wP * 95 / 1000;
		if (isCloseable) {
			Util.drawImage(g.r.buttons, close.x, close.y, close.w, close.h, 0, 512, 256, 256, 0, 1f / close.getScale());
		}
		Util.drawFont(wP / 19f, x, y + (wP * 70) / 1000, w, title);
	}

	public void touchDown(int X, int Y) {
		close.touchDown(X, Y);
		// The bottom strip, 6% of w high, counts as outside, so a press there can later close the
		// dialog.
		if (X < x || X > x + w || Y < y || Y > y + h - ((w * 6) / 100))
			pressedOutside = true;
	}

	public void touchUp(int X, int Y) {
		if (close.touchUp(X, Y) && isCloseable)
			close();
		if ((X < x || X > x + w || Y < y || Y > y + h - ((w * 6) / 100))
				&& pressedOutside
				&& isCloseable)
			close();
		// Cleared on every release so an old outside press cannot pair with a later release.
		pressedOutside = false;
	}

	public void touchDragged(int X, int Y) {
	}

	public void update(long deltaTime) {
		if (isOpen) {
			if (animation < maxAnimation) {
				animation += deltaTime;
				// Clamps in both directions; e.g. 140 plus a delta of 16 stops at 150.
				if (animation > maxAnimation)
					animation = maxAnimation;
			}
		} else {
			if (animation > 0) {
				animation -= deltaTime;
				if (animation < 0)
					animation = 0;
			}
		}
	}

	/**
	 * Lets Dialogs keep updating this dialog while it is fully hidden.
	 */
	public boolean updateAlways() {
		return updateAlways;
	}

}
