/*
 * Shows the player's barrels as a vertically scrolling grid of three tiles per row, below a title
 * bar with a back button. render computes the layout and stores it in fields (BAR_H, bW, bH, dX,
 * upgradesH). update and the touch handlers reuse those fields, so they act on the layout of the
 * last frame. A tap opens the barrel info dialog only if the same tile was pressed and released
 * and the drag did not pass a twentieth of the screen height. Locked barrels show as black
 * silhouettes labeled with the unlock text.
 */
package priveno.game.shop;

import priveno.Game;
import priveno.game.gameobjects.BarrelDrawer;
import priveno.game.gameobjects.ObjectData;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;

public class ShopBarrelPanel
{
	private Game g;
	
	private Button close;
	private ScrollableContent scroll;

	/**
	 * Bottom edge of the title bar, set in render; tiles can only be pressed below it.
	 */
	private int BAR_H;
	private int BAR_H_BOTTOM;
	
	private float bW;
	private float bH;
	
	private float upgradesH;
	
	/**
	 * Pressed barrel index
	 */
	private int pressedIndex = -1;
	
	/**
	 * Horizontal offset of the panel
	 */
	private int dX;

	public ShopBarrelPanel(Game g)
	{
		this.g = g;
		this.close = new Button(2);
		this.scroll = new ScrollableContent(g);
	}
	
	public void render(int BAR_HEIGHT, int dX)
	{
		final int puffer = BAR_HEIGHT/2;
		final int BAR_HEIGHT2 = g.getHeight()/13*11/10;
		
		BAR_H = BAR_HEIGHT + BAR_HEIGHT2;
		BAR_H_BOTTOM = BAR_HEIGHT;
		
		this.dX = dX;

		bW = g.getHeight() * 14 / 100f;
		bH = g.getHeight() * 17 / 100f;
		
		// Tile i sits in row i/3 and column i%3. For example, i = 4 is row 1, middle column,
		// placed one gap (2% of height) and one tile height below the first row.
		for(int i = 0; i < getShownBarrelAmount(); i++)
		{
			float bY = BAR_H + g.getHeight() * 4 / 100f + scroll.getScrollPos() + g.getHeight() * 2 / 100f * (i / 3) + bH * (i / 3);
			float bX;
			
			// The left and right columns sit one tile width plus the gap away from the middle
			// tile, which is centered on the screen shifted by dX.
			if(i % 3 == 0)
				bX = g.getWidth()/2 - bW * 3f/2f - g.getHeight() * 2 / 100f + dX;
			else if(i % 3 == 1)
				bX = g.getWidth()/2 - bW /2f + dX;
			else
				bX = g.getWidth()/2 + bW/2f + g.getHeight() * 2 / 100f + dX;

			if(pressedIndex == i)
				Util.drawScaledBackground(g.r.buttons, bX, bY, bW, bH, g.getHeight() * 19 / 1000, 256, 768, 50);
			else
				Util.drawScaledBackground(g.r.buttons, bX, bY, bW, bH, g.getHeight() * 19 / 1000, 0, 768, 50);
			
			int level = g.data.getBarrelLevel(i);
			
			// Level 0 means the barrel is not unlocked. The black shader draws it as a silhouette
			// and is reset right after so later drawing is unaffected.
			if(level == 0)
				g.renderer2D.setBlackShader();
			
			BarrelDrawer.drawBarrelPreview(g, bX + bW * 7f/100f, bY + bW * 23f/100f, bW, bW, i, 0.75f, 0);
		
			if(level == 0)
				g.renderer2D.resetShader();
		}
	
		// This label loop runs after all tiles are drawn, so no tile or preview covers a label.
		for(int i = 0; i < getShownBarrelAmount(); i++)
		{
			float bY = BAR_H + g.getHeight() * 4 / 100f + scroll.getScrollPos() + g.getHeight() * 2 / 100f * (i / 3) + bH * (i / 3);
			float bX;
			
			if(i % 3 == 0)
				bX = g.getWidth()/2 - bW * 3f/2f - g.getHeight() * 2 / 100f + dX;
			else if(i % 3 == 1)
				bX = g.getWidth()/2 - bW /2f + dX;
			else
				bX = g.getWidth()/2 + bW/2f + g.getHeight() * 2 / 100f + dX;

			int level = g.data.getBarrelLevel(i);
			
			if(level > 0)
				Util.drawFont(g.getHeight() * 2 / 100f, bX, bW * 10f/100f + bY, bW, Text.get("level") + " " + level);
			else
				Util.drawFont(g.getHeight() * 2 / 100f, bX, bW * 10f/100f + bY, bW, Text.get("unlock"));
		}
		
		// Adding 2 before dividing by 3 rounds up to the number of rows. For example, 4 barrels
		// give 6/3 = 2 rows, so the content height is 2 gaps, 2 tile heights and two thirds of a
		// tile.
		int i  = getShownBarrelAmount() + 2;
		upgradesH = g.getHeight() * 2 / 100f * (i / 3) + bH * (i / 3) + bH - bH/3f;
	
		//bar
		Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2, (byte) 0, 3);
		Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2/2, (byte) 0, 4);
		Util.drawImage(g.r.shadow, dX, BAR_HEIGHT + BAR_HEIGHT2, g.getWidth() + puffer, BAR_HEIGHT/5, Constants.shadowTop);
		
		close.w = BAR_HEIGHT2*12f/10f;
		close.h = BAR_HEIGHT2*7f/10f;
		close.x = BAR_HEIGHT2*2f/10f + dX;
		close.y = BAR_HEIGHT2/2 + BAR_HEIGHT - close.h / 2;
		close.render();
		
		Util.drawImage(g.r.icons, close.x + close.w/2 - close.h/2, close.y, close.h, close.h, Constants.back_button);
		Util.drawFont(BAR_HEIGHT2 * 4f / 10f, dX, BAR_HEIGHT + BAR_HEIGHT2 * 33f / 100f, g.getWidth(), Text.get("barrels"));
	
	}
	
	public void update(long deltaTime)
	{
		// The visible height is the screen below the title bar; before the first render, upgradesH
		// and BAR_H are still 0.
		scroll.update((int) upgradesH, g.getRealHeight() - BAR_H);
	}
	
	public void touchDown(int X, int Y)
	{
		close.touchDown(X, Y);
		
		// Scrolling only starts for touches below 15% of the screen height.
		if(Y > g.getHeight() * 15/100f)
			scroll.touchDown(Y);
		
		for(int i = 0; i < getShownBarrelAmount(); i++)
		{
			// Y does not change with i, so this ends the loop at once for touches on the title bar
			// or in the bottom strip.
			if(Y <= BAR_H || Y >= g.getRealHeight() - BAR_H_BOTTOM)
				break;
			
			float bY = BAR_H + g.getHeight() * 4 / 100f + scroll.getScrollPos() + g.getHeight() * 2 / 100f * (i / 3) + bH * (i / 3);
			float bX;
			
			if(i % 3 == 0)
				bX = g.getWidth()/2 - bW * 3f/2f - g.getHeight() * 2 / 100f + dX;
			else if(i % 3 == 1)
				bX = g.getWidth()/2 - bW /2f + dX;
			else
				bX = g.getWidth()/2 + bW/2f + g.getHeight() * 2 / 100f + dX;

			if(X >= bX && X <= bW + bX && Y >= bY && Y <= bH + bY)
				pressedIndex = i;
		}
	}
	
	public void touchUp(int X, int Y)
	{
		if(close.touchUp(X, Y))
			g.screens.mainScreen.shopContent.closeScreen();
		
		scroll.touchUp();
		
		for(int i = 0; i < getShownBarrelAmount(); i++)
		{
			float bY = BAR_H + g.getHeight() * 4 / 100f + scroll.getScrollPos() + g.getHeight() * 2 / 100f * (i / 3) + bH * (i / 3);
			float bX;
			
			if(i % 3 == 0)
				bX = g.getWidth()/2 - bW * 3f/2f - g.getHeight() * 2 / 100f + dX;
			else if(i % 3 == 1)
				bX = g.getWidth()/2 - bW /2f + dX;
			else
				bX = g.getWidth()/2 + bW/2f + g.getHeight() * 2 / 100f + dX;

			// Only the tile that was both pressed and released under the finger opens;
			// pressedIndex is cleared afterward on every release.
			if(X >= bX && X <= bW + bX && Y >= bY && Y <= bH + bY && pressedIndex == i)
				g.dialogs.barrelInfoDialog.open(i);
		}
		
		pressedIndex = -1;
	}
	
	public void touchDragged(int X, int Y)
	{
		scroll.drag(Y);
		
		// A drag of more than height/20 (50 px at a height of 1000) cancels the press, so
		// scrolling does not open a dialog.
		if(scroll.dragValue> g.getHeight()/20)
			pressedIndex = -1;
	}
	
	public void resetScrollLock()
	{
		scroll.touchUp();
	}
	
	/**
	 * @return Returns whether the panel may be scrolled horizontally, i.e. the vertical scroll is not active
	 */
	public boolean shouldScrollHorizontal()
	{
		return !scroll.isActive();
	}
	
	/**
	 * Amount of barrels shown = unlocked barrels + 1, capped at the total barrel count
	 */
	public int getShownBarrelAmount()
	{
		// One barrel past the unlocked ones is shown as a locked tile. For example, 2 unlocked
		// barrels give 3 tiles unless the total barrel count is smaller.
		int amount = g.data.getUnlockedBarrelsAmount() + 1;
		
		if(amount > ObjectData.getBarrelCount())
			amount = ObjectData.getBarrelCount();
			
		return amount;
	}
}
