/*
 * Draws the defense shop as a scrollable grid of boxes in three columns, under a fixed header with
 * a back button and a title, and turns a tap on a box into opening the info dialog for that
 * defense. render recomputes the layout every frame and stores the bar heights, box size and
 * horizontal offset in fields, and touchDown and touchUp reuse them to hit-test the same boxes, so
 * render must run before touches are handled. The grid shows one box more than the number of
 * unlocked defenses, capped at the total count. A box whose level is 0 is drawn darkened with an
 * unlock label. update passes the content height computed in render to the scroll helper.
 */
package priveno.game.shop;

import priveno.Game;
import priveno.game.gameobjects.DefenseDrawer;
import priveno.game.gameobjects.ObjectData;
import priveno.util.Constants;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.ScrollableContent;

/*
 * Defense panel shows the defenses as boxes in a grid of three columns.
 */

public class ShopDefensePanel
{
	private Game game;
	
	private Button close;
	
	private ScrollableContent scroll;
	
	/**
	 * Bottom edge of the header (top bar plus title bar) and height of the bottom bar, set by
	 * render and used to limit presses to the visible grid strip.
	 */
	private int BAR_H;
	private int BAR_H_BOTTOM;
	private float buttonW;
	private float buttonH;
	private int dX;
	private float upgradesH;
	
	/**
	 * Index of the box under the current press, or -1; touchUp opens a dialog only when the
	 * release lands on this same box, and a long drag clears it.
	 */
	private int pressedIndex = -1;
	
	public ShopDefensePanel(Game game)
	{
		this.game = game;
		
		close = new Button(2);
		
		 scroll = new ScrollableContent(game);
	}
	
	public void render(int BAR_HEIGHT, int dX)
	{
		int puffer = BAR_HEIGHT/2;

		// Title bar height in integer steps: a height of 1300 gives 1300/13 = 100, then 100*11/10
		// = 110.
		final int BAR_HEIGHT2 = (game.getHeight()/13*11/10);
		
		BAR_H = BAR_HEIGHT + BAR_HEIGHT2;
		BAR_H_BOTTOM = BAR_HEIGHT;
		
		this.dX = dX;
		
		buttonW = game.getHeight()*14/100f;
		buttonH = game.getHeight()*17/100f;
		for(int i = 0; i < getShownDefensesAmount(); i++)
		{
			// The row is i/3 and each row steps down by one box height plus a gap of 2% of the
			// height; the scroll position shifts the whole grid.
			float bY = BAR_H+game.getHeight()*4/100f+scroll.getScrollPos()+game.getHeight()*2/100f*(i/3)+buttonH*(i/3);
			float bX;
			
			// The left box starts one and a half widths plus a gap left of centre, the middle box
			// is centred and the right box starts half a width plus a gap right of centre, so
			// neighbouring boxes are one gap apart; dX shifts the whole panel sideways.
			if(i % 3 == 0)
				bX = game.getWidth()/2-buttonW*3/2f-game.getHeight()*2/100f+dX;
			else if(i % 3 == 1)
				bX = game.getWidth()/2-buttonW/2f+dX;
			else
				bX = game.getWidth()/2+buttonW/2f+game.getHeight()*2/100f+dX;
			
			// A pressed box uses the atlas region at x 256 instead of 0, as feedback while the
			// finger is down.
			if(pressedIndex == i)
				Util.drawScaledBackground(game.r.buttons, bX, bY, buttonW, buttonH, game.getHeight()*19/1000, 256, 768, 50);
			else
				Util.drawScaledBackground(game.r.buttons, bX, bY, buttonW, buttonH, game.getHeight()*19/1000, 0, 768, 50);
			
			int level = game.data.getDefenseLevel(i);
			// A level of 0 marks a defense that is not unlocked yet; its preview goes through the
			// black shader, which is reset straight after so later drawing is not darkened.
			if(level == 0)
				game.renderer2D.setBlackShader();
			DefenseDrawer.drawDefensePreview(game, bX, bY+buttonW*23/100f, buttonW, buttonW, i, 0.7f);
			if(level == 0)
                game.renderer2D.resetShader();
		}
		for(int i = 0; i < getShownDefensesAmount(); i++)
		{
			float bY = BAR_H+game.getHeight()*4/100f+scroll.getScrollPos()+game.getHeight()*2/100f*(i/3)+buttonH*(i/3);
			float bX;
			if(i % 3 == 0)
				bX = game.getWidth()/2-buttonW*3/2f-game.getHeight()*2/100f+dX;
			else if(i % 3 == 1)
				bX = game.getWidth()/2-buttonW/2f+dX;
			else
				bX = game.getWidth()/2+buttonW/2f+game.getHeight()*2/100f+dX;
			
			int level = game.data.getDefenseLevel(i);
			if(level > 0)
				Util.drawFont(game.getHeight()*2/100f, bX, bY+buttonW*10/100f, buttonW, Text.get("level")+" "+level);
			else
				Util.drawFont(game.getHeight()*2/100f, bX, bY+buttonW*10/100f, buttonW, Text.get("unlock"));
		}

        // Adding 2 before dividing by 3 rounds the row count up, so 4 shown defenses give 6/3 = 2
        // rows; the height is those rows with their gaps plus two thirds of a box of extra room.
        int i = getShownDefensesAmount()+2;
		upgradesH = game.getHeight()*2/100f*(i/3)+buttonH*(i/3)+buttonH-buttonH/3f;
		
		// The header is drawn after the grid, so boxes scrolled up beneath it are covered; its
		// width runs half a bar height past the screen edge.
		Util.fillRect(dX, BAR_HEIGHT, game.getWidth()+puffer, BAR_HEIGHT2, (byte)0, 3);
		Util.fillRect(dX, BAR_HEIGHT, game.getWidth()+puffer, BAR_HEIGHT2/2, (byte)0, 4);
		Util.drawImage(game.r.shadow, dX, BAR_HEIGHT+BAR_HEIGHT2, game.getWidth()+puffer, BAR_HEIGHT/5, Constants.shadowTop);

		close.w = BAR_HEIGHT2*12/10f;
		close.h = BAR_HEIGHT2*7/10f;
		close.x = BAR_HEIGHT2*2/10f+dX;
		close.y = BAR_HEIGHT2/2+BAR_HEIGHT-close.h/2;
		close.render();
		Util.drawImage(game.r.icons, close.x+close.w/2-close.h/2, close.y, close.h, close.h, Constants.back_button);
		
		Util.drawFont(BAR_HEIGHT2*4/10f, dX, BAR_HEIGHT+BAR_HEIGHT2*33/100f, game.getWidth(), Text.get("defenses"));
	}
	
	public void update(long deltaTime)
	{
		// The visible area for scrolling is the real screen height below the header.
		scroll.update((int)upgradesH, game.getRealHeight()-BAR_H);
	}
	
	public void touchDown(int X, int Y)
	{
		close.touchDown(X, Y);

		// Only presses below 15% of the height reach the scroll helper, which keeps taps on the
		// header out of it.
		if(Y > game.getHeight()*15/100f)
			scroll.touchDown(Y);
		
		for(int i = 0; i < getShownDefensesAmount(); i++)
			if(Y > BAR_H && Y < game.getRealHeight()-BAR_H_BOTTOM)
			{
				float bY = BAR_H+game.getHeight()*4/100f+scroll.getScrollPos()+game.getHeight()*2/100f*(i/3)+buttonH*(i/3);
				float buttonX;

				if(i % 3 == 0)
					buttonX = game.getWidth()/2-buttonW*3/2f-game.getHeight()*2/100f+dX;
				else if(i % 3 == 1)
					buttonX = game.getWidth()/2-buttonW/2f+dX;
				else
					buttonX = game.getWidth()/2+buttonW/2f+game.getHeight()*2/100f+dX;

				if(X >= buttonX && X <= buttonX + buttonW && Y >= bY && Y <= bY + buttonH)
					pressedIndex = i;
			}
	}
	
	public void touchUp(int X, int Y)
	{
		if(close.touchUp(X, Y))
			game.screens.mainScreen.shopContent.closeScreen();

		scroll.touchUp();

		for(int i = 0; i < getShownDefensesAmount(); i++)
        {
            float bY = BAR_H + game.getHeight() * 4 / 100f + scroll.getScrollPos() + game.getHeight() * 2 / 100f * (i / 3) + buttonH * (i / 3);
            float buttonX;

            if (i % 3 == 0)
                buttonX = game.getWidth() / 2 - buttonW * 3 / 2f - game.getHeight() * 2 / 100f + dX;
            else if (i % 3 == 1)
                buttonX = game.getWidth() / 2 - buttonW / 2f + dX;
            else
                buttonX = game.getWidth() / 2 + buttonW / 2f + game.getHeight() * 2 / 100f + dX;

            if (X >= buttonX && X <= buttonX + buttonW && Y >= bY && Y <= bY + buttonH)
            	if(pressedIndex == i)
                	game.dialogs.defenseInfoDialog.open(i);
        }

		// The press is cleared on every release, whether or not a dialog opened, so the next press
		// starts clean.
		pressedIndex = -1;
	}
	
	public void touchDragged(int X, int Y)
	{
		scroll.drag(Y);
        // Once the drag passes a twentieth of the height, the gesture counts as a scroll and
        // releasing it opens no dialog.
        if (scroll.dragValue > game.getHeight()/20)
            pressedIndex = -1;
	}
	
	public void resetScrollLock()
	{
		scroll.touchUp();
	}
	
	public boolean shouldScrollHorizontal()
	{
		return !scroll.isActive();
	}

	public int getShownDefensesAmount()
	{
		// Plus one adds the next locked defense after the unlocked ones: 3 unlocked out of 8 gives
		// 4 boxes.
		int amount = game.data.getUnlockedDefensesAmount() + 1;
		// When all defenses are unlocked there is no extra locked one to show
		if(amount > ObjectData.getDefenseCount())
			amount = ObjectData.getDefenseCount();
		return amount;
	}
}
