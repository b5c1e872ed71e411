/*
 * Shows one card per arena from ServerConfig in a clipped, scrollable column. Each card gives the
 * entry trophies, the arena number, the brick multiplier and the magnets per win, with rewards
 * compounding by the server boost percentage per arena. render() computes the content height into
 * arenasH, and update() hands it to the scroller only once the opening animation has finished.
 * Touches forward their Y positions to the scroller.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.ScrollableContent;

public class ArenaOverviewDialog extends Dialog {

	private ScrollableContent scroll;
	private int arenasH;

	public ArenaOverviewDialog(Game g) {
		super(Text.get("arenas"), 52, 80, g);

		scroll = new ScrollableContent(g);
	}

	@Override
	public void open() {
		super.open();
	}

	@Override
	public void render() {
		super.render();

		// The clip runs from just below the title bar to above the bottom 9.2% of the width.
		g.renderer2D.setClipBounds(x, y + w * 157 / 1000, w, h - w * 157 / 1000 - w * 92 / 1000);

		float pW = w * 80 / 100f;
		float pH = w * 55 / 100f;
		float pX = x + w / 2 - pW / 2;
		// A boost of 10 gives 1.1, so arena index 2 shows x1.21.
		float arenaBoost = 1 + ServerConfig.getArenaRewardBoost() / 100f;
		for (int i = 0; i < ServerConfig.getArenaAmount(); i++) {
			// Rows are 1.2 card heights apart; the scroll position is scaled by w over the
			// full-size width so rows track the panel while it animates.
			int pY = (int) (y + w * 22 / 100f + i * pH * 1.2 + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));

			// Skips cards lying wholly above the title bar or below the panel.
			if (pY + pH > y + leisteH && pY < y + h) {
				float aW = 60 * pW / 100;
				float aH = 247 * aW / 384;
				float aX = pX + pW / 2 - aW / 2;
				float aY = pY + 10f * pW / 100f;
				// Arena images are stacked 247 pixels apart in the sheet, row i for arena i.
				Util.drawImage(g.r.fields, aX, aY, aW, aH, 0, i * 247, 384, 247);
				GlyphLayout l = Util.drawFont(14f * aW / 100f, pX, pY, pW, ServerConfig.getArenaBorders(i) + "+ ", 1, 0.1f, 0.1f, 0.1f);
				// The text is centred, so half its measured width places the icon just after it.
				Util.drawImage(g.r.icons, (l.width / 2) + (pX + 48f * pW / 100f), pY - 15f * pW / 1000f, 16 * aW / 100f, 16 * aW / 100f, Constants.trophy);

				Util.drawFont(14f * aW / 100f, pX, pY + 17f * pW / 100f, pW, Text.get("arena") + " " + (i + 1), 1);

				l = Util.drawFont(10f * aW / 100f, pX, pY + 60f * pW / 100f, pW, Text.get("bricksPerMatch") + ": x" + (float) Math.pow(arenaBoost, i) + " ", 1, 0.1f, 0.1f, 0.1f);
				Util.drawImage(g.r.icons, (l.width / 2) + (pX + 485f * pW / 1000f), pY + 60f * pW / 100f - 15f * pW / 1000f, 12 * aW / 100f, 12 * aW / 100f, Constants.bricks);

				l = Util.drawFont(10f * aW / 100f, pX, pY + 52f * pW / 100f, pW, Text.get("magnetsPerWin") + ": " + Util.format((long) (ServerConfig.getMagnetsForWinner() * Math.pow(arenaBoost, i))) + " ", 1, 0.1f, 0.1f, 0.1f);
				Util.drawImage(g.r.icons, (l.width / 2) + (pX + 485f * pW / 1000f), pY + 52f * pW / 100f - 15f * pW / 1000f, 12 * aW / 100f, 12 * aW / 100f, Constants.magnets);
			}
		}
		g.renderer2D.resetClipBounds();
		// Read by the next update; it stays 0 until the first render.
		arenasH = (int) (ServerConfig.getArenaAmount() * pH * 1.2f - pH / 2);

		g.renderer2D.restoreOldAlpha();
	}

	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);

		if (getAnimationValue() == 1) {
			// The visible height leaves out 3.5 title-bar heights.
			scroll.update(arenasH, h - (leisteH * 7 / 2));
		}
	}

	@Override
	public void touchDown(int X, int Y) {
		super.touchDown(X, Y);

		// Scrolling starts only inside the panel's width and below the title bar.
		if (X >= x && X <= x + w && Y > y + leisteH) {
			scroll.touchDown(Y);
		}
	}

	@Override
	public void touchUp(int X, int Y) {
		super.touchUp(X, Y);

		scroll.touchUp();
	}

	@Override
	public void touchDragged(int X, int Y) {
		super.touchDragged(X, Y);

		scroll.drag(Y);
	}
}
