/*
 * Draws a full-width top bar and bottom bar each frame, and turns taps on them into navigation or
 * dialogs. The top bar holds the XP level button and pill-shaped counters for bricks and magnets.
 * The bottom bar is split into three tabs (shop, home, team) with a highlight that tracks the
 * shared XTranslation offset. Releasing a tab makes that translation animate to its screen. render
 * stores BAR_HEIGHT, which XpAnimation reads when it is built, so showXpAnimation should follow at
 * least one render.
 */
package priveno.game;

import java.util.ArrayList;

import priveno.Game;
import priveno.util.Constants;
import priveno.util.Util;
import priveno.util.XTranslation;
import priveno.util.gui.Button;

public class Leiste {
	/**
	 * Copied from the last render call so XpAnimation instances can size themselves; it is 0 until
	 * render runs.
	 */
	private int BAR_HEIGHT;
	private Game g;
	private XTranslation translation;
	
	private Button shop;
	private Button home;
	private Button team;
	
	/**
	 * Active fly-away XP icons; filled by showXpAnimation and pruned by render2.
	 */
	private ArrayList<XpAnimation> xpAnimation;
	
	private Button xp;
	
	public Leiste(Game g, XTranslation translation) {
		this.g = g;
		this.translation = translation;
		
		shop = new Button(-1);
		home = new Button(-1);
		team = new Button(-1);
		
		xpAnimation = new ArrayList<XpAnimation>();
		xp = new Button(-1);
	}
	
	public void render(int BAR_HEIGHT, int BAR_HEIGHT_BIG) {
		this.BAR_HEIGHT = BAR_HEIGHT;
		
		int leisteW = g.getWidth();
		int leisteX = g.getWidth() / 2 - leisteW / 2;
		int leisteY = 0;
		int leisteH = BAR_HEIGHT_BIG;
		Util.fillRect(leisteX, leisteY, leisteW, leisteH, (byte) 7, 0);
		
		xp.x = 0;
		// Vertically centres the XP button inside the taller top bar.
		xp.y = (BAR_HEIGHT_BIG - BAR_HEIGHT) / 2;
		xp.s(BAR_HEIGHT);
		Util.drawXPLevel(xp.x, xp.y, BAR_HEIGHT, xp.getScale());
		
		int sH = BAR_HEIGHT * 55 / 100;
		// Centres a pill of 55% bar height within the top bar; with BAR_HEIGHT 100 and
		// BAR_HEIGHT_BIG 140, sH is 55 and sY is 50 - 27 + 20 = 43.
		int sY = BAR_HEIGHT / 2 - sH * 50 / 100 + (BAR_HEIGHT_BIG - BAR_HEIGHT) / 2;
		
		int sW = BAR_HEIGHT * 25/10;
		int sX = g.getWidth() * 40/100 - sW / 2;
		
		int sW2 = BAR_HEIGHT * 24/10;
		int sX2 = g.getWidth() * 79/100 - sW2 / 2;
		
		// Icons are 40% larger than the pill and are centred on its left edge, so they overhang
		// it.
		int sH2 = sH * 14/10;
		
		Util.drawButton(sX, sY, sW, sH, 1, 0);
		Util.drawButton(sX2, sY, sW2, sH, 1, 0);
		
		Util.drawImage(g.r.icons, sX - sH2 / 2, sH/2 + sY - sH2 / 2, sH2, sH2, Constants.bricks);
		Util.drawImage(g.r.icons, sX2 - sH2 * 27/100, sH/2 + sY - sH2 / 2, sH2, sH2, Constants.magnets);
		
		Util.drawImage(g.r.shadow, 0, BAR_HEIGHT_BIG, g.getWidth(), BAR_HEIGHT / 6, Constants.shadowTop);
		
		Util.fillRect(leisteX, g.getRealHeight() - BAR_HEIGHT_BIG, leisteW, leisteH, (byte) 7, 1);
		
		// highlight of the active tab, following the current translation
		if(translation.getScreenW() > 0) {
			// Maps the translation to a tab x position: with screen width W, a translation of W
			// gives 0 (shop), 0 gives width/3 (home) and -W gives 2*width/3 (team), matching the
			// targets used in touchUp. The guard avoids dividing by zero before a screen width is
			// known.
			Util.fillRect((-translation.getTranslation() + translation.getScreenW()) * (g.getWidth() / 3) / translation.getScreenW(), g.getRealHeight() - BAR_HEIGHT_BIG, leisteW/3, leisteH, (byte) 7, 2);
		}
		
		int dW = leisteH / 17;
		Util.fillRect(g.getWidth()/3 - dW/2, g.getRealHeight() - BAR_HEIGHT_BIG, dW, leisteH, (byte) 7, 3);
		Util.fillRect(g.getWidth()*2/3 - dW/2, g.getRealHeight() - BAR_HEIGHT_BIG, dW, leisteH, (byte) 7, 3);
		
		Util.drawImage(g.r.shadow, 0, g.getRealHeight() - BAR_HEIGHT_BIG - BAR_HEIGHT / 6, g.getWidth(), BAR_HEIGHT / 6, Constants.shadowBottom);

		// Each tab is one third of the width minus one pixel, and the tabs start at 0, width/3 and
		// 2*width/3.
		shop.w = home.w = team.w = g.getWidth() / 3 - 1;
		shop.h = home.h = team.h = BAR_HEIGHT;
		// Vertically centres the tab buttons inside the bottom bar.
		shop.y = home.y = team.y = g.getRealHeight() - BAR_HEIGHT - (BAR_HEIGHT_BIG - BAR_HEIGHT) / 2;
		shop.x = 0;
		home.x = g.getWidth() / 3;
		team.x = g.getWidth() * 2 / 3;
		
		Util.drawImage(g.r.icons, shop.x + shop.w / 2 - shop.h / 2, shop.y, shop.h, shop.h, 0, 512, 256, 256, 0, 0.9f / shop.getScale());
		Util.drawImage(g.r.icons, home.x + home.w / 2 - home.h / 2, home.y, home.h, home.h, 256, 512, 256, 256, 0, 0.9f / home.getScale());
		Util.drawImage(g.r.icons, team.x + team.w / 2 - team.h / 2, team.y, team.h, team.h, 0, 256, 256, 256, 0, 0.9f / team.getScale());
		
		if(g.data.showNewMessagesIcon()) {
			Util.drawImage(g.r.icons, team.x + team.w / 2 - team.h / 2 + team.h * 55/100, team.y - team.h * 5/100, team.h * 50/100, team.h * 50/100, Constants.red1, 0, 1);
		}
		
		// Counters are drawn last, over the pills and icons, starting a sixth of the pill width in
		// from its left edge.
		Util.drawFont(g.getHeight() / 35, sW/6 + sX, BAR_HEIGHT * 37/100 + (BAR_HEIGHT_BIG - BAR_HEIGHT) / 2, sW * 77/100, Util.format(g.data.getBricks()), 16, 1, 1, 1);
		Util.drawFont(g.getHeight() / 35, sW2 * 28/100 + sX2, BAR_HEIGHT * 37/100 + (BAR_HEIGHT_BIG - BAR_HEIGHT) / 2, sW2 * 65/100, Util.format(g.data.getMagnets()), 16, 1, 1, 1);
		
		Util.drawXPLevel2(g.data.getLevel());
		render2();
	}
	
	/**
	 * Renders and prunes the animations. The index steps back after a removal so the element
	 * shifted into slot i is not skipped.
	 */
	public void render2() {
		for(int i=0; i < xpAnimation.size(); i++) {
			if(xpAnimation.get(i).render()) {
				xpAnimation.remove(i);
				i--;
			}
		}
	}
	
	private long xpForNextLevel() {
		return g.data.getReqXpForNextLevel();
	}
	
	private long xpAnzahl() {
		return g.data.getXp();
	}
	
	/**
	 * Queues ten animations whose start delays are 0, 5, ... 45 frames, so the icons leave one
	 * after another.
	 */
	public void showXpAnimation() {
		for(int i=0; i < 10; i++) {
			xpAnimation.add(new XpAnimation(i));
		}
	}
	
	public void touchDown(int x, int y) {
		shop.touchDown(x, y);
		home.touchDown(x, y);
		team.touchDown(x, y);
		
		xp.touchDown(x, y);
	}
	
	/**
	 * Each button is checked independently, and its action runs only when its touchUp returns
	 * true.
	 */
	public void touchUp(int x, int y) {
		if(shop.touchUp(x, y)) {
			translation.animateTo(translation.getScreenW());
		}
		if(home.touchUp(x, y)) {
			translation.animateTo(0);
		}
		if(team.touchUp(x, y)) {
			translation.animateTo(-translation.getScreenW());
		}
		
		if(xp.touchUp(x, y)) {
			g.dialogs.yesNoOkDialog.openXp();
		}
	}
	
	public void touchDragged(int x, int y) {
	}
	
	
	/**
	 * One XP icon that waits at the screen centre for its delay and then slides toward the
	 * top-left corner.
	 */
	private class XpAnimation {
		private int zX;
		private int zY;
		
		private int i;
		private int s;
		private int x;
		private int y;
		
		XpAnimation(int i) {
			this.i = i * 5;
			s = BAR_HEIGHT;
			x = g.getWidth()/2 - BAR_HEIGHT/2;
			y = g.getRealHeight()/2 - BAR_HEIGHT/2;
		}
		
		/**
		 * Returns true once the icon is past the top-left corner, which tells render2 to drop it.
		 */
		public boolean render() {
			// Hides the icon until fewer than 10 delay frames remain.
			if(i < 10) {
				Util.drawXPLevel(x, y, s);
			}
			
			if(i > 0) {
				i--;
			} else {
				// Moves a tenth of the remaining distance plus a screen-relative step each frame;
				// with width 1000 and x 450, x becomes 450 - 45 - 10 = 395. The step keeps x
				// shrinking even once the tenth reaches 0.
				x = x - x/10 - g.getWidth()/100;
				y = y - y/10 - g.getHeight()/100;
			}
			
			return (x < 0 && y < 0);
		}
	}
}
