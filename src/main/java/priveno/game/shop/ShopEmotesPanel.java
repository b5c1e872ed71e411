/*
 * Lets the player choose which emote goes into each of four slots: a row of slot buttons with the
 * chosen slot highlighted, and below it a four-column grid of emotes that are unlocked and not
 * already in a slot. Tapping a slot makes it the target. Tapping an emote in the grid calls
 * switchEmote with that target slot and sends the same pair to the server. Each frame, render
 * places the grid buttons and parks all others off-screen, and touchUp walks the same skip
 * sequence to find which placed button was released, so the two must agree on which ids are
 * listed. A button under the grid opens the dialog for unlocking more emotes.
 */
package priveno.game.shop;

import priveno.Game;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

/*
 * Contains interface for choosing which emotes go into the 4 emote slots.
 */
public class ShopEmotesPanel
{
	private Game game;
	
	private Button close;
	private Button chooseSlot1;
	private Button chooseSlot2;
	private Button chooseSlot3;
	private Button chooseSlot4;
	private TextButton unlockEmotes;

    /**
     * At -1, render shows the selectable grid; any other value is an emote id that render shows
     * alone under the slots, while touchDown ignores the grid and the slot buttons; every touchUp
     * sets it back to -1.
     */
    private int chooseEmoteMode = -1;

    private final int maxEmotesAlpha = 15;
	private int emotesAlpha = maxEmotesAlpha;

	private Button[] emotes;
    /**
     * Target slot, 0 to 3; it indexes slotX to place the highlight and is the slot that an emote
     * released in the grid is moved into.
     */
    private int selectedSlot = 0;

	public ShopEmotesPanel(Game game)
	{
		this.game = game;
		
		close = new Button(2);
		chooseSlot1 = new Button(-1);
		chooseSlot2 = new Button(-1);
		chooseSlot3 = new Button(-1);
		chooseSlot4 = new Button(-1);

		unlockEmotes = new TextButton(Text.get("unlockEmotes"), 0);

		// One button per emote id, so emotes[i] always belongs to emote i; sized for every emote
		// with art, as the config with the real amount may arrive after this panel is made.
		emotes = new Button[Constants.emotes.length];
		for(int i = 0; i < emotes.length; i++)
			emotes[i] = new Button(-1);
	}
	
	public void render(int BAR_HEIGHT, int dX)
	{
        int puffer = BAR_HEIGHT/2;
		final int BAR_HEIGHT2 = (game.getHeight()/13*11/10);

		// background
		float eW = game.getHeight()*47/100f;
		float eH = game.getHeight()*12/100f;
		float eX= game.getWidth()/2-eW/2f+dX;
		float eY = BAR_HEIGHT+BAR_HEIGHT2+game.getHeight()*4/100f;
		Util.drawScaledBackground128(game.r.icons, eX, eY, eW, eH, game.getHeight()*20/1000, 512, 512, 60);

        float gap = game.getHeight() / 200f;
		float slotSize = game.getHeight()*110/1000f;
		float slotY = eY+eH/2-slotSize/2;
        float[] slotX = new float[4];
        // small gap between the four slots
		slotX[0] = game.getWidth()/2-slotSize*2-gap*3/2+dX;
		slotX[1] = game.getWidth()/2-slotSize-gap/2+dX;
		slotX[2] = game.getWidth()/2+gap/2+dX;
		slotX[3] = game.getWidth()/2+slotSize+gap*3/2+dX;

		chooseSlot1.s(slotSize);
		chooseSlot2.s(slotSize);
		chooseSlot3.s(slotSize);
		chooseSlot4.s(slotSize);
		chooseSlot1.x = slotX[0];
		chooseSlot2.x = slotX[1];
		chooseSlot3.x = slotX[2];
		chooseSlot4.x = slotX[3];
		chooseSlot1.y = slotY;
		chooseSlot2.y = slotY;
		chooseSlot3.y = slotY;
		chooseSlot4.y = slotY;

		// The highlight behind the selected slot is inset by 5% of the slot size at the top and at
		// the bottom.
		float selectedInset = slotSize*5/100;
        float selectedY = slotY+selectedInset;
        float selectedHeight = slotSize-selectedInset*2;
		Util.drawScaledBackground128(game.r.icons, slotX[selectedSlot], selectedY, slotSize, selectedHeight, game.getHeight()*20/1000, 640, 640, 60);
        Util.drawImage(game.r.icons, slotX[0], slotY, slotSize, slotSize, Constants.emoteBackground, 0f, 1/chooseSlot1.getScale());
        Util.drawImage(game.r.icons, slotX[1], slotY, slotSize, slotSize, Constants.emoteBackground, 0f, 1/chooseSlot2.getScale());
        Util.drawImage(game.r.icons, slotX[2], slotY, slotSize, slotSize, Constants.emoteBackground, 0f, 1/chooseSlot3.getScale());
        Util.drawImage(game.r.icons, slotX[3], slotY, slotSize, slotSize, Constants.emoteBackground, 0f, 1/chooseSlot4.getScale());
        // Each slot shows the emote stored in it, looked up in the art array, drawn at 0.55 of the
        // frame's scale so it sits inside the frame.
        Util.drawImage(game.r.emotes, slotX[0], slotY, slotSize, slotSize, Constants.emotes[game.data.getEmoteInSlot(0)], 0f, 0.55f/chooseSlot1.getScale());
        Util.drawImage(game.r.emotes, slotX[1], slotY, slotSize, slotSize, Constants.emotes[game.data.getEmoteInSlot(1)], 0f, 0.55f/chooseSlot2.getScale());
        Util.drawImage(game.r.emotes, slotX[2], slotY, slotSize, slotSize, Constants.emotes[game.data.getEmoteInSlot(2)], 0f, 0.55f/chooseSlot3.getScale());
        Util.drawImage(game.r.emotes, slotX[3], slotY, slotSize, slotSize, Constants.emotes[game.data.getEmoteInSlot(3)], 0f, 0.55f/chooseSlot4.getScale());

        for(int i = 0; i < emotes.length; i++)
		{
			emotes[i].x = -100000; // Set off-screen so that the last pressed button can not be pressed
			emotes[i].y = -100000;
			emotes[i].s(slotSize);
		}

        // rowY starts at the slot row, so when no emote is listed the unlock button gets no extra
        // offset.
        float rowY = slotY;
		if(chooseEmoteMode == -1)
		{
			int counter = 0;
			for(int i = 0; i < ServerConfig.getEmotesAmount(); i++)
			{
				// Steps i past ids that are locked or already in a slot and repeats while any step
				// was taken, since stepping past a used id can land on a locked one and the
				// reverse; it stops on an id that can be listed or on one at or past the server
				// amount.
				do
				{
					boolean out = true;

					while(!game.data.isEmoteUnlocked(i) && i < ServerConfig.getEmotesAmount())
					{
						out = false;
						i++;
					}

					while(game.data.isEmoteUsed(i))
					{
						out = false;
						i++;
					}

					if(out)
						break;
				}
				while(true);

				if(i >= ServerConfig.getEmotesAmount())
					break;

                // counter counts only listed emotes, so skipped ids leave no holes: the fifth
                // listed emote (counter 4) goes to column 0 of row 1, 2.3 slot sizes below the top
                // of the slot row.
                final int cX = counter % 4;
                final int cY = counter / 4;

                rowY = eY + eH / 2f - slotSize / 2f + (cY + 1.3f) * slotSize;

                // Ids that the server lists beyond the art array still take a grid cell and
                // advance counter, but they draw nothing and get no button.
                if(i < emotes.length)
                {
                    Util.drawImage(game.r.icons, slotX[cX], rowY, slotSize, slotSize, Constants.emoteBackground, 0f, 1/emotes[i].getScale());
                    Util.drawImage(game.r.emotes, slotX[cX], rowY, slotSize, slotSize, Constants.emotes[i], 0f, 0.55f/emotes[i].getScale());
                    emotes[i].x = slotX[cX];
                    emotes[i].y = rowY;
                }

                counter++;
			}

			unlockEmotes.w = game.getHeight()*30/100f;
			unlockEmotes.h = game.getHeight()*9/100f;
			// (rowY - slotY) is how far down the last listed row sits, so the button stays under
			// the grid as it grows.
			unlockEmotes.y = BAR_HEIGHT+BAR_HEIGHT2+game.getHeight()*18/100f+(rowY-slotY);
			unlockEmotes.centerX(dX, game);
			unlockEmotes.render();
		}
		else
		{
			// The emote held in chooseEmoteMode is drawn alone at full scale, centred a little
			// under the slot row.
			float x = game.getWidth()/2-slotSize/2+dX;
            float cY = eY + eH / 2f - slotSize / 2f + (1.3f) * slotSize;
			float y = cY + slotSize/8f;
			Util.drawImage(game.r.icons, x, y, slotSize, slotSize, Constants.emoteBackground, 0f, 1f);
			Util.drawImage(game.r.emotes, x, y, slotSize, slotSize, Constants.emotes[chooseEmoteMode], 0f, 0.55f);
		}
		
        // The header is drawn last, over the content.
        Util.fillRect(dX, BAR_HEIGHT, game.getWidth()+puffer, BAR_HEIGHT2, (byte)0, 3);
        Util.fillRect(dX, BAR_HEIGHT, game.getWidth()+puffer, BAR_HEIGHT2/2, (byte)0, 4);
		Util.drawImage(game.r.shadow, dX, BAR_HEIGHT+BAR_HEIGHT2, game.getWidth()+puffer, BAR_HEIGHT/5, Constants.shadowTop);

		close.w = BAR_HEIGHT2*12/10f;
		close.h = BAR_HEIGHT2*7/10f;
		close.x = BAR_HEIGHT2*2/10f+dX;
		close.y = BAR_HEIGHT2/2+BAR_HEIGHT-close.h/2;
		close.render();
		Util.drawImage(game.r.icons, close.x+close.w/2-close.h/2, close.y, close.h, close.h, Constants.back_button);
		
		Util.drawFont(BAR_HEIGHT2*4/10f, dX, BAR_HEIGHT+BAR_HEIGHT2*33/100f, game.getWidth(), Text.get("emotes"));
	}

	public void update(long deltaTime)
	{

	}
	
	public void touchDown(int X, int Y)
	{
		close.touchDown(X, Y);
		
		// Outside grid mode, only the close button takes presses.
		if(chooseEmoteMode == -1)
		{
			unlockEmotes.touchDown(X, Y);

			for(int i = 0; i < emotes.length; i++)
				emotes[i].touchDown(X, Y);

			chooseSlot1.touchDown(X, Y);
			chooseSlot2.touchDown(X, Y);
			chooseSlot3.touchDown(X, Y);
			chooseSlot4.touchDown(X, Y);
		}
	}
	
	public void touchUp(int X, int Y)
	{
		if(close.touchUp(X, Y))
			game.screens.mainScreen.shopContent.closeScreen();
		
		if(unlockEmotes.touchUp(X, Y))
			game.dialogs.moreEmotesDialog.open();

        // The reset comes before the grid check, so any release returns the panel to grid mode.
        chooseEmoteMode = -1;

        // Same skip walk as in render, so only ids that render placed in the grid are tested;
        // buttons of skipped ids stay off-screen.
        for(int i = 0; i < ServerConfig.getEmotesAmount(); i++)
        {
            do
            {
                boolean out = true;

                while(!game.data.isEmoteUnlocked(i) && i < ServerConfig.getEmotesAmount())
                {
                    out = false;
                    i++;
                }

                while(game.data.isEmoteUsed(i))
                {
                    out = false;
                    i++;
                }

                if(out)
                    break;
            }
            while(true);

            if(i >= ServerConfig.getEmotesAmount())
                break;

            if(emotes[i].touchUp(X, Y))
            {
                // selectedSlot still holds its value from before this release, because the slot
                // buttons are checked afterwards; the message joins 16, the emote id and the slot
                // with colons.
                game.data.switchEmote(i, selectedSlot);
                game.multiplayer.connection.sendString("16:"+i+":"+selectedSlot);
            }
        }

        // else-if means the first slot hit wins and sets the target.
        if(chooseSlot1.touchUp(X, Y))
            selectedSlot = 0;
        else if(chooseSlot2.touchUp(X, Y))
            selectedSlot = 1;
        else if(chooseSlot3.touchUp(X, Y))
            selectedSlot = 2;
        else if(chooseSlot4.touchUp(X, Y))
            selectedSlot = 3;

        // The grid loop above reaches only listed ids and can stop early, so this pass also
        // reaches every emote button it skipped, along with all four slots.
        chooseSlot1.touchUp();
        chooseSlot2.touchUp();
        chooseSlot3.touchUp();
        chooseSlot4.touchUp();

        for(int i = 0; i < emotes.length; i++)
            emotes[i].touchUp();
    }
	
	public void touchDragged(int X, int Y)
	{
		
	}
}
