/*
 * Shows one defense's stats and lets the player upgrade it for bricks through a server request.
 * open stores the defense id, and render reads the current level from g.data each frame before
 * drawing the preview, name, cost badge, a four-row stat table and the upgrade button. touchUp
 * sends a request only when the button is released, bricks suffice, the level is below the maximum
 * and no request is pending. isLoading then blocks further requests until serverResponse clears it
 * and applies the upgrade locally.
 */
package priveno.dialog.dialogs;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.gameobjects.DefenseDrawer;
import priveno.game.gameobjects.ObjectData;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.TextButton;

public class DefenseInfoDialog extends Dialog {

    /**
     * Id chosen by open(int); the lookups in render, the cost and XP helpers and the upgrade
     * request all use it.
     */
    private int defenseId;

    /**
     * True from sending an upgrade request until serverResponse runs; it blocks duplicate requests
     * and the base-class touchUp handling.
     */
    private boolean isLoading = false;

    private TextButton upgrade = new TextButton("", 0);

    public DefenseInfoDialog(Game g) {
        super(Text.get("defense"), 52, 65, g);
    }

    /**
     * The id is set before super.open() so that the first render already shows this defense.
     */
    public void open(int defenseId) {
        this.defenseId = defenseId;
        super.open();
    }

    @Override
    public void render() {
        super.render();

        ObjectData defense = ObjectData.getDefense(defenseId);
        // Level 0 means the defense is not unlocked yet; the same upgrade button then unlocks it.
        int level = g.data.getDefenseLevel(defenseId);

        DefenseDrawer.drawDefensePreview(g,
                x + w * 5 / 100f, y + leisteH + w * 2 / 100f, w * 25 / 100f, w * 25 / 100f,
                defenseId, 0.85f);

        Util.drawFont(w * 60 / 1000f, x + w * 31 / 100f, y + leisteH + w * 5 / 100f, w,
                Text.defenseNames[defenseId], Align.left, 0.1f, 0.1f, 0.1f);
        if(level > 0)
            Util.drawFont(w * 45 / 1000f, x + w * 31 / 100f, y + leisteH + w * 12 / 100f, w,
                    Text.get("level") + " " + level, Align.left, 0.1f, 0.1f, 0.1f);
        else
            Util.drawFont(w * 45 / 1000f, x + w * 31 / 100f, y + leisteH + w * 12 / 100f, w,
                    Text.get("notUnlockedYet"), Align.left, 0.1f, 0.1f, 0.1f);

        // Cost badge: scrapH2 is 1.4 times the badge height so the scrap icon overlaps the badge's
        // left edge, e.g. scrapH 30 gives a 42-pixel icon.
        float scrapH = w * 6 / 100f, scrapW = w * 20 / 100f, scrapH2 = scrapH * 14 / 10f;
        float scrapX = x + w * 31 / 100f, scrapY = y + leisteH + w * 18 / 100f;
        Util.drawButton(scrapX, scrapY, scrapW, scrapH, 3, 1);
        Util.drawImage(g.r.icons, scrapX - scrapH2 * 25 / 100f, scrapY - scrapH2 / 2f + scrapH / 2f,
                scrapH2, scrapH2, Constants.scrap, 0f, 0.9f);
        Util.drawFont(g.getHeight() * 18 / 1000f, scrapX + scrapW * 24 / 100f, scrapY + scrapH * 26 / 100f,
                scrapW * 70 / 100f, Util.formatBigNumber(defense.getCosts()), Align.center, 1, 1, 1);


        // Four stat rows 11% of w apart, each with a label on the left and a value box starting at
        // 58% of w.
        float tX = x + w * 58 / 100, tY1 = y + leisteH + w * 34 / 100f, tY2 = y + leisteH + w * 45 / 100f;
        float tY3 = y + leisteH + w * 56 / 100f, tY4 = y + leisteH + w * 67 / 100f, tW = w * 30 / 100f, tH = w * 9 / 100f;
        Util.drawFont(w * 50 / 1000f, x + w * 11 / 100f, tY1 + tH * 30 / 100f, w, Text.get("damage") + ":", Align.left, 0.1f, 0.1f, 0.1f);
        Util.drawFont(w * 50 / 1000f, x + w * 11 / 100f, tY2 + tH * 30 / 100f, w, Text.get("damagePerSecond") + ":", Align.left, 0.1f, 0.1f, 0.1f);
        Util.drawFont(w * 50 / 1000f, x + w * 11 / 100f, tY3 + tH * 30 / 100f, w, Text.get("type") + ":", Align.left, 0.1f, 0.1f, 0.1f);
        Util.drawFont(w * 50 / 1000f, x + w * 11 / 100f, tY4 + tH * 30 / 100f, w, Text.get("range") + ":", Align.left, 0.1f, 0.1f, 0.1f);
        Util.drawScaledBackground128(g.r.icons, tX, tY1, tW, tH, w * 20 / 1000, 512, 512, 60);
        Util.drawImage(g.r.icons, tX - tH / 20f, tY1, tH, tH, Constants.lightning, 0, 0.8f);
        Util.drawScaledBackground128(g.r.icons, tX, tY2, tW, tH, w * 20 / 1000, 512, 512, 60);
        Util.drawImage(g.r.icons, tX - tH / 20f, tY2, tH, tH, Constants.lightning2, 0, 0.8f);
        Util.drawScaledBackground128(g.r.icons, tX, tY3, tW, tH, w * 20 / 1000, 512, 512, 60);
        Util.drawImage(g.r.icons, tX - tH / 20f, tY3, tH, tH, Constants.attackType, 0, 0.8f);
        Util.drawScaledBackground128(g.r.icons, tX, tY4, tW, tH, w * 20 / 1000, 512, 512, 60);
        Util.drawImage(g.r.icons, tX - tH / 20f, tY4, tH, tH, Constants.range, 0, 0.8f);

        // Any defense that cannot attack air is labelled ground.
        String type = Text.get("ground");
        if(defense.canAttackAir())
            type = Text.get("air");
        Util.drawFont(w * 40 / 1000f, tX, tY1 + tH * 30 / 100f, tW * 9 / 10f, Util.formatBigNumber(defense.getDamage(level)), Align.right);
        // Damage per tick times 60, treating 60 ticks as a second; damage 50 every 30 ticks shows
        // 100.
        Util.drawFont(w * 40 / 1000f, tX, tY2 + tH * 30 / 100f, tW * 9 / 10f,
                Util.format((long)(((float)defense.getDamage(level) / (float)defense.getTicksPerDamage()) * 60)), Align.right);
        Util.drawFont(w * 40 / 1000f, tX, tY3 + tH * 30 / 100f, tW * 9 / 10f, type, Align.right);
        // Range is divided by 1000 for display, so a value of 2500 is shown as 2.5 Tiles.
        Util.drawFont(w * 40 / 1000f, tX, tY4 + tH * 30 / 100f, tW * 9 / 10f, Util.format(defense.getAttackRange() / 1000f) + " Tiles", Align.right);

        upgrade.w = w * 40 / 100f;
        upgrade.h = w * 20 / 100f;
        upgrade.x = x + w / 2 - upgrade.w / 2f;
        upgrade.y = y + w * 95 / 100f;

        // The price turns dark red only when the player cannot afford a level that still exists;
        // at max level the label reads "Max" in white.
        float R = 1, G = 1, B = 1;
        if(!playerHasEnoughBricks() && !isMaxLevel()) {
            R = 0.54f;
            G = 0;
            B = 0;
        }
        upgrade.setTextColor(R, G, B);
        upgrade.setText(getUpgradeCost() + "  ");
        if(isMaxLevel())
            upgrade.setText("Max");
        // render returns the text width, which places the bricks icon just right of the price.
        float textW = upgrade.render();
        if(!isMaxLevel()) {
            Util.drawImage(g.r.icons, upgrade.x + upgrade.w * 32f / 100f + textW / 2f, upgrade.y + upgrade.h / 100f,
                    upgrade.h * 87f / 100f, upgrade.h * 87f / 100f, Constants.bricks,
                    0f, 0.38f * (1f / upgrade.getScale()));

            // XP reward label, with the XP icon drawn after the label's measured width.
            GlyphLayout l = Util.drawFont(w * 50 / 1000f, x + w * 71 / 100f, y + w * 103 / 100f, w, "+" + getXpReward(), Align.left, 0.1f, 0.1f, 0.1f);
            Util.drawXPLevel(x + w * 715 / 1000f + l.width, y + w * 101 / 100f, w * 8 / 100f);
        }

        g.renderer2D.restoreOldAlpha();
    }

    @Override
    public void touchDown(int X, int Y) {
        super.touchDown(X, Y);
        upgrade.touchDown(X, Y);
    }

    @Override
    public void touchUp(int X, int Y) {
        if(!isLoading)
            super.touchUp(X, Y);

        // upgrade.touchUp comes first in the chain, so the button's pressed state is always
        // cleared even when the other checks stop the request.
        if(upgrade.touchUp(X, Y) && playerHasEnoughBricks() && !isMaxLevel() && !isLoading) {
            isLoading = true;
            g.multiplayer.connection.sendString("12" + defenseId);
        }
    }

    @Override
    public void touchDragged(int X, int Y) {
        super.touchDragged(X, Y);
    }

    /**
     * Cost of going from the current level to the next, read fresh on each call so it follows
     * level changes.
     */
    public long getUpgradeCost() {
        return ServerConfig.getDefenseUpgradeCost(g.data.getDefenseLevel(defenseId));
    }

    public long getXpReward() {
        return ServerConfig.getXpRewardDefenses(g.data.getDefenseLevel(defenseId));
    }

    private boolean playerHasEnoughBricks() {
        return g.data.getBricks() >= getUpgradeCost();
    }

    private boolean isMaxLevel() {
        return g.data.getDefenseLevel(defenseId) >= ServerConfig.getMaxDefenseLevel();
    }

    /**
     * Any reply other than "EE" counts as success. Bricks and XP are computed from the level
     * before increaseDefenseLevel runs, so this call order must stay; raising the level first
     * would charge the next level's cost.
     */
    public void serverResponse(String response) {
        isLoading = false;
        if(!response.equals("EE")) {
            // The dialog closes only after an unlock from level 0; later upgrades keep it open.
            if(g.data.getDefenseLevel(defenseId) == 0)
                close();
            g.data.changeBricksLocal(-getUpgradeCost());
            g.data.addXP(getXpReward());
            g.data.increaseDefenseLevel(defenseId);

            g.screens.mainScreen.leiste.showXpAnimation();
        }
    }
}
