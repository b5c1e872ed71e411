/*
 * Lists the emotes the player has not unlocked yet, each with a magnet price button, inside a
 * clipped, scrollable area. render and touchUp walk the emotes in the same order and skip unlocked
 * ones, so the k-th button belongs to the k-th locked emote, and at most eight are shown. Buying
 * sends a request and sets isLoading; serverResponse clears it and, on success, unlocks the
 * remembered emote and closes the dialog. update passes the list height computed in render to the
 * scroller.
 */
package priveno.dialog.dialogs;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.ScrollableContent;
import priveno.util.gui.TextButton;

public class MoreEmotesDialog extends Dialog {

    /**
     * List content height from the last render, used as the scroll extent in update.
     */
    private int emotesH;
    private float pW, pX, pH;
    private int lastEmoteId;

    private boolean isLoading = false;

    private ScrollableContent scroll;

    /**
     * Eight reusable buttons, bound to emotes by position each frame rather than by emote id.
     */
    private TextButton[] buy;

    public MoreEmotesDialog(Game g) {
        super(Text.get("emotes"), 52, 80, g);
        scroll = new ScrollableContent(g);

        buy = new TextButton[8];
        for (int i = 0; i < buy.length; i++) {
            buy[i] = new TextButton("", 0);
        }
    }

    @Override
    public void open() {
        super.open();
    }

    @Override
    public void render() {
        super.render();

        // Clips drawing to the area below the title and above the bottom margin, so scrolled rows
        // are cut off at those edges.
        g.renderer2D.setClipBounds(x, y + w * 157 / 1000, w, h - w * 157 / 1000 - w * 92 / 1000);
        pW = w * 80 / 100f;
        pH = w * 20 / 100f;
        pX = x + w / 2 - pW / 2f;

        for (int i = 0; i < buy.length; i++) {
            buy[i].x = pX + pW * 52 / 100f;
            buy[i].w = pW * 45 / 100f;
            buy[i].h = pW * 20 / 100f;
        }

        // counter counts the locked emotes shown so far and indexes buy, while i skips unlocked
        // ids; e.g. with emotes 0 and 1 unlocked, button 0 shows emote 2.
        int counter = 0;
        for (int i = 0; i < ServerConfig.getEmotesAmount(); i++) {
            while(g.data.isEmoteUnlocked(i)) {
                i++;
            }
            if(counter >= buy.length || i >= ServerConfig.getEmotesAmount())
                break;
            // Rows are 1.2 row heights apart, and the scroll position is scaled by w over the
            // screen height times maxW percent.
            int pY = (int)(y + w * 22 / 100f + pH * counter * 1.2 + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));
            // Only rows overlapping the visible area are drawn, but counter still advances so
            // button indexing stays aligned.
            if(pY + pH > y + leisteH && pY < y + h) {

                // Background
                Util.drawScaledBackground128(g.r.icons, pX, pY, pW, pH, g.getHeight() * 20 / 1000, 512, 512, 60);

                // Emote Image
                float lS = pW * 17 / 100f;
                Util.drawImage(g.r.emotes, pX + pW * 5 / 100f, pY + pH / 2f - lS / 2f, lS, lS, Constants.emotes[i]);

                buy[counter].y = pY + pH / 2f - buy[counter].h / 2f;
                buy[counter].setText(ServerConfig.getEmotePrice(i) + "  ");
                float R = 1, G = 1, B = 1;
                // The price is shown in dark red when the player has fewer magnets than it costs.
                if(ServerConfig.getEmotePrice(i) > g.data.getMagnets()) {
                    R = 0.54f;
                    G = 0;
                    B = 0;
                }
                buy[counter].setTextColor(R, G, B);
                float textW = buy[counter].render();
                Util.drawImage(g.r.icons, buy[counter].x + buy[counter].w * 32f / 100f + textW / 2f, buy[counter].y,
                        buy[counter].h * 87f / 100f, buy[counter].h * 87f / 100f, 256, 0, 256, 256,
                        0f, 0.38f * (1f / buy[counter].getScale()));
            }

            counter++;
        }
        g.renderer2D.resetClipBounds();

        // E.g. three rows of height 100 give 3*100*1.2-100 = 260.
        emotesH = (int)((counter * pH) * 1.2f - pH);

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void update(long deltaTime) {
        super.update(deltaTime);
        // The scroller only updates once the animation value is 1, using a viewport of h minus 3.5
        // title heights.
        if(getAnimationValue() == 1)
            scroll.update(emotesH, h - leisteH * 7 / 2);
    }

    @Override
    public void touchDown(int X, int Y) {
        super.touchDown(X, Y);

        // Check if mouse in emotes box
        if(X >= x && X <= x + w && Y > y + leisteH * 2)
            scroll.touchDown(Y);

        for (int i = 0; i < buy.length; i++) {
            buy[i].touchDown(X, Y);
        }
    }

    @Override
    public void touchUp(int X, int Y) {
        if(!isLoading)
            super.touchUp(X, Y);

        // Repeats render's walk so that each released button maps to the same emote drawn on it.
        int counter = 0;
        for (int i = 0; i < ServerConfig.getEmotesAmount(); i++) {
            while(g.data.isEmoteUnlocked(i)) {
                i++;
            }
            if(counter >= buy.length || i >= ServerConfig.getEmotesAmount())
                break;
            if(buy[counter].touchUp(X, Y)) {
                buyEmote(i);
            }

            counter++;
        }

        scroll.touchUp();
    }

    @Override
    public void touchDragged(int X, int Y) {
        super.touchDragged(X, Y);

        scroll.drag(Y);

        // Unpress all buttons if dragged enough
        if(scroll.dragValue > w / 20) {
            for (int i = 0; i < buy.length; i++)
                buy[i].touchUp();
        }
    }

    public void buyEmote(int emoteId) {
        // Stored before the checks because getUpgradeCost and serverResponse both read
        // lastEmoteId; kept while a purchase is pending, so its reply unlocks that emote.
        if(!isLoading)
            lastEmoteId = emoteId;
        if(g.data.getMagnets() >= getUpgradeCost() && !g.data.isEmoteUnlocked(emoteId) &&
                !isLoading) {
            isLoading = true;
            g.multiplayer.connection.sendString("15" + emoteId);
        }
    }

    /**
     * Price of lastEmoteId, not of an id passed in.
     */
    public long getUpgradeCost() {
        return ServerConfig.getEmotePrice(lastEmoteId);
    }

    /**
     * Any reply except "EE" counts as success and unlocks the emote stored when the request was
     * made.
     */
    public void serverResponse(String response) {
        isLoading = false;
        if(!response.equals("EE")) {
            close();

            g.data.unlockEmote(lastEmoteId);
        }
    }
}
