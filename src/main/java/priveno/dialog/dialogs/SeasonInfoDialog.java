/*
 * Scrollable list of arenas, one card per arena with its picture, trophy threshold, name and
 * rewards. Each reward grows by the arena boost, compounded once per arena index. render draws
 * only the cards in view inside clip bounds and stores the total list height. update passes that
 * height to the scroller once the animation value is 1, and the touch events drive the scroller.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.ScrollableContent;

public class SeasonInfoDialog extends Dialog {

    /**
     * Content height from the last render, used as the scroll extent in update.
     */
    private int arenasH;

    private ScrollableContent scroll;

    public SeasonInfoDialog(Game g) {
        super(Text.get("teamLeagues"), 52, 80, g);
        scroll = new ScrollableContent(g);
    }

    @Override
    public void open() {
        super.open();
    }

    @Override
    public void render() {
        super.render();

        g.renderer2D.setClipBounds(x, y + w * 157 / 1000, w, h - w * 157 / 1000 - w * 92 / 1000);
        float pW = w * 80 / 100f;
        float pH = w * 55 / 100f;
        float pX = x + w / 2 - pW / 2f;

        // Converts the boost percent into a factor, so 10 gives 1.1.
        float arenaBoost = 1f + ServerConfig.getArenaRewardBoost() / 100f;
        for (int i = 0; i < ServerConfig.getArenaAmount(); i++) {
            // Cards are 1.2 card heights apart and shifted by the scroll position scaled to the
            // dialog width.
            int pY = (int)(y + w * 22 / 100f + i * pH * 1.2 + scroll.getScrollPos() * w / (g.getHeight() * maxW / 100f));
            if(pY + pH > y + leisteH && pY < y + h) {

                // BG
                float aW = 60 * pW / 100f, aH = 247 * aW / 384f, aX = pW / 2f + pX - aW / 2f, aY = pY + 10 * pW / 100f;
                // The arena picture is 60% of the card width, with a height that keeps the 384:247
                // source ratio; arena i uses the i-th 247-pixel row of the fields texture.
                Util.drawImage(g.r.fields, aX, aY, aW, aH, 0, i * 247, 384, 247);

                // Trophy threshold and arena name
                GlyphLayout l = Util.drawFont(14f * aW / 100f, pX, pY, pW, ServerConfig.getArenaBorders(i) + "+ ", Align.center, 0.1f, 0.1f, 0.1f);
                // The trophy icon is placed right after the measured threshold text.
                Util.drawImage(g.r.icons, l.width / 2f + (48f * pW / 100f + pX), pY - 15f * pW / 1000f,
                        16f * aW / 100f, 16f * aW / 100f, Constants.trophy);
                Util.drawFont(14f * aW / 100f, pX, pY + 17f * pW / 100f, pW, Text.get("arena") + " " + (i + 1), Align.center);

                // The brick multiplier is arenaBoost raised to the arena index; with a 10 percent
                // boost, arena 3 shows about x1.21.
                l = Util.drawFont(10f * aW / 100f, pX, pY + 60f * pW / 100f, pW,
                        Text.get("bricksPerMatch") + ": x" + (float) Math.pow(arenaBoost, i) + " ", Align.center, 0.1f, 0.1f, 0.1f);
                Util.drawImage(g.r.icons, l.width / 2f + (485f * pW / 1000f + pX), pY + 60f * pW / 100f - 15f * pW / 1000f,
                        12f * aW / 100f, 12f * aW / 100f, Constants.bricks);

                // Magnets per win use the same factor and are truncated to a whole number; 50
                // magnets with a 10 percent boost give 60 in arena 3.
                l = Util.drawFont(10f * aW / 100f, pX, pY + 52f * pW / 100f, pW, Text.get("magnetsPerWin") + ": " +
                        Util.format((long)(ServerConfig.getMagnetsForWinner() * Math.pow(arenaBoost, i))) + " ",
                        Align.center, 0.1f, 0.1f, 0.1f);
                Util.drawImage(g.r.icons, l.width / 2f + (485f * pW / 1000f + pX), pY + 52f * pW / 100f - 15f * pW / 1000f,
                        12f * aW / 100f, 12f * aW / 100f, Constants.magnets);
            }
        }

        g.renderer2D.resetClipBounds();

        // E.g. five arenas with card height 200 give 5*200*1.2-100 = 1100.
        arenasH = (int)(ServerConfig.getArenaAmount() * pH * 1.2f - pH / 2f);

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void update(long deltaTime) {
        super.update(deltaTime);
        if(getAnimationValue() == 1)
            scroll.update(arenasH, h - leisteH * 7 / 2);
    }

    @Override
    public void touchDown(int X, int Y) {
        super.touchDown(X, Y);

        // Check if mouse in arena list
        if(X >= x && X <= x + w && Y > y + leisteH)
            scroll.touchDown(Y);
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
