/*
 * Draws the shop's upgrade page for one energy upgrade and sends purchase requests for it. render
 * draws a card with the upgrade's level, text and a buy button showing the price or MAX, then
 * paints the header bar, shadow, close button and title over it. A released buy button goes
 * through buyUpgrade, which sends a request and sets isLoading until serverResponse clears it and
 * applies the purchase locally.
 */
package priveno.game.shop;

import priveno.Game;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class ShopUpgradesPanel {

    /**
     * Set by buyUpgrade and cleared by serverResponse; while true, further purchase requests are
     * dropped.
     */
    private boolean isLoading = false;

    /**
     * Read by serverResponse to decide which level to raise; only id 0 raises a level.
     */
    private int lastUpgradeId;

    private Game g;

    //components
    private Button close;
    private TextButton buyUpgrade1;

    public ShopUpgradesPanel(Game g) {
        this.g = g;

        close = new Button(2);
        buyUpgrade1 = new TextButton("", 0);
    }

    /**
     * Sizes scale with screen height; at height 1000 the card is 470 wide and 110 tall, and
     * BAR_HEIGHT2 is 1000/13*11/10 = 83 in integer steps.
     */
    public void render(int BAR_HEIGHT, int dX) {
        int puffer = BAR_HEIGHT / 2;

        int BAR_HEIGHT2 = g.getHeight() / 13 * 11 / 10;

        float uW = g.getHeight() * 47 / 100f;
        float uH = g.getHeight() * 11 / 100f;
        float uX = g.getWidth() / 2 - uW / 2f + dX;
        float uY1 = BAR_HEIGHT + BAR_HEIGHT2 + g.getHeight() * 4 / 100f;
        Util.drawScaledBackground128(g.r.icons, uX, uY1, uW, uH, g.getHeight() * 20 / 1000, 512, 512, 60);
        Util.drawImage(g.r.icons, uX + uW / 100, uY1 + uW / 100, uW * 10 / 100, uW * 10 / 100, Constants.lightning);
        Util.drawFont(uW * 5 / 100, uX + uW * 12 / 100, uY1 + uW * 3 / 100, uW, Text.get("magnetUpgrade1") + " (" + g.data.moreEnergyUpgradeLevel + "/" + ServerConfig.getMoreEnergyMaxLevel() + ")", 8);

        Util.drawFont(uW * 4 / 100, uX + uW * 12 / 100, uY1 + uW * 11 / 100, uW * 50 / 100, Text.get("magnetUpgrade1Text"), 8, 0.9f, 0.9f, 0.9f);

        //purchase buttons
        buyUpgrade1.w = uW * 35 / 100;
        buyUpgrade1.h = uW * 17 / 100;
        buyUpgrade1.x = uX + uW * 64 / 100;
        buyUpgrade1.y = uY1 + uH / 2f - buyUpgrade1.h / 2f;

        // At the level cap the button reads MAX and no price icon is drawn.
        if (g.data.moreEnergyUpgradeLevel < ServerConfig.getMoreEnergyMaxLevel()) {
            float R = 1;
            float G = 1;
            float B = 1;
            // The price turns dark red when the player holds fewer magnets than the next level
            // costs, but the button is still drawn.
            if (g.data.getMagnets() < ServerConfig.getMoreEnergyPrice(g.data.moreEnergyUpgradeLevel)) {
                R = 0.540f;
                G = 0.000f;
                B = 0.000f;
            }
            buyUpgrade1.setTextColor(R, G, B);
            buyUpgrade1.setText(ServerConfig.getMoreEnergyPrice(g.data.moreEnergyUpgradeLevel) + "  ");

            float textW = buyUpgrade1.render();
            // render returns the text width; the icon goes half that width past 32% of the
            // button's width, after the price text.
            Util.drawImage(g.r.icons, textW / 2f + (buyUpgrade1.x + buyUpgrade1.w * 32 / 100f), buyUpgrade1.y, buyUpgrade1.h * 87 / 100f, buyUpgrade1.h * 87 / 100f, 256, 0, 256, 256, 0, 1 / buyUpgrade1.getScale() * 0.38f);
        } else {
            buyUpgrade1.setTextColor(1, 1, 1);
            buyUpgrade1.setText("MAX");
            buyUpgrade1.render();
        }

        //BACKGROUND
        Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2, (byte) 0, 3);//blur

        Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2 / 2, (byte) 0, 4);//blur 2x

        Util.drawImage(g.r.shadow, dX, BAR_HEIGHT + BAR_HEIGHT2, g.getWidth() + puffer, BAR_HEIGHT / 5, Constants.shadowTop);// shadow

        //CLOSE BUTTON
        close.w = BAR_HEIGHT2 * 12 / 10f;
        close.h = BAR_HEIGHT2 * 7 / 10f;
        close.x = BAR_HEIGHT2 * 2 / 10f + dX;
        close.y = BAR_HEIGHT2 / 2 + BAR_HEIGHT - close.h / 2f;
        close.render();
        Util.drawImage(g.r.icons, close.x + close.w / 2f - close.h / 2f, close.y, close.h, close.h, Constants.back_button);//X

        Util.drawFont(BAR_HEIGHT2 * 4 / 10f, dX, BAR_HEIGHT + BAR_HEIGHT2 * 33 / 100f, g.getWidth(), Text.get("upgrades"));
    }

    public void update(long deltaTime) {

    }

    private boolean emotesUnlocked() {
        return false;
    }

    private boolean upgradesUnlocked() {
        return false;
    }

    public void touchDown(final int X, final int Y) {
        close.touchDown(X, Y);
        buyUpgrade1.touchDown(X, Y);
    }

    public void touchUp(final int X, final int Y) {
        if (close.touchUp(X, Y))
            g.screens.mainScreen.shopContent.closeScreen();

        // A tap is ignored at the cap or when the price cannot be paid.
        if (buyUpgrade1.touchUp(X, Y))
            if (g.data.moreEnergyUpgradeLevel < ServerConfig.getMoreEnergyMaxLevel())
                if (g.data.getMagnets() >= ServerConfig.getMoreEnergyPrice(g.data.moreEnergyUpgradeLevel))
                    buyUpgrade(0);
    }

    public void touchDragged(final int X, final int Y) {

    }

    /**
     * Repeated taps send only one request until serverResponse arrives.
     */
    public void buyUpgrade(int upgradeId) {
        if (!isLoading) {
            lastUpgradeId = upgradeId;
            isLoading = true;
            g.multiplayer.connection.sendString("17" + upgradeId);
        }
    }

    /**
     * Any reply other than "EE" deducts the price and raises the level; the price is read before
     * the increment, so buying from level 2 charges the level-2 price.
     */
    public void serverResponse(String response) {
        isLoading = false;
        if (!response.equals("EE")) {
            long price = ServerConfig.getMoreEnergyPrice(g.data.moreEnergyUpgradeLevel);
            g.data.changeMagnetsLocal(-price);//change local magnets
            if (lastUpgradeId == 0) {
                g.data.moreEnergyUpgradeLevel++;
            }
        }
    }
}
