/*
 * A picker tile for one barrel or defense type, showing a preview, a price plate and the price
 * text. draw lays out an inner Button and stores the outer rectangle in x, y, w and h. draw2
 * computes the plate geometry that drawText reads, so draw2 must run first in each frame. Touch
 * methods track drag travel: horizontal travel cancels the press, vertical travel moves a defense
 * preview, and update and updateBarrel report a press held longer than 450 ms.
 */
package priveno.game.gameobjects;

import priveno.Game;
import priveno.util.Util;
import priveno.util.gui.Button;

public class GameObjectSelectorBox {

    private int id;
    private Button object;
    private boolean isBarrel;
    /**
     * deltaX sums absolute horizontal travel, while deltaY keeps the signed vertical offset.
     */
    private float lastX = -1, deltaX = 0;
    private float lastY = -1, deltaY = 0;
    private int scrapX2, scrapY, scrapH, scrapW2;
    private long touchDownTime;
    private boolean isAutoSpawnBarrel;

    public float x, y, w, h;

    public GameObjectSelectorBox(int id, boolean isBarrel) {
        this.isBarrel = isBarrel;
        // The id is clamped against the count of its kind.
        int count = isBarrel ? ObjectData.getBarrelCount() : ObjectData.getDefenseCount();
        if (id >= count) {
            // A count of 0 leaves id at -1.
            id = count - 1;
        }
        this.id = id;
        object = new Button(-1);
    }

    public int getId() {
        return id;
    }

    public void draw(Game g, int x, int y, int w, int h, float progress, boolean isAutoSpawnBarrel) {
        this.isAutoSpawnBarrel = isAutoSpawnBarrel;

        object.x = x + 2 * w / 100;
        object.y = y - 10 * h / 100;
        if (!isBarrel) object.y += (int) deltaY;
        object.w = w;
        object.h = h;

        this.x = object.x;
        this.y = object.y;
        this.w = object.w;
        this.h = object.h;

        // Shrinks the button to its central 75%, inset by 12.5% on each side.
        object.x += object.w * 0.125f;
        object.y += object.h * 0.125f;
        object.w *= 0.75f;
        object.h *= 0.75f;

        if (isBarrel) {

            float scale = 1 / object.getScale();
            // Auto-spawn barrels pulse: sin ranges over -1..1, so the factor moves between 0.90
            // and 1.00 before division by Button.maxScale, with a period of about 2.5 s.
            if (isAutoSpawnBarrel) scale = 1 / Button.maxScale * (float) (0.05f * (Math.sin((double) System.currentTimeMillis() / 400) + 2) + 0.85f);

            BarrelDrawer.drawBarrelPreview(g, object.x, object.y - object.w / 40.0f, object.w * 288 / 256, object.h, id, scale, progress);
        } else DefenseDrawer.drawDefensePreview(g, object.x, object.y + object.w / 20.0f, object.w, object.h - object.w / 10.0f, id, 1 / object.getScale());
    }

    public void draw2(Game g, int x, int y, int w, int h) {

        // The plate is 20% of the tile's height tall, starts 77% down, and spans the central 70%
        // of its width.
        scrapH = 2 * h / 10;
        scrapY = y + 77 * h / 100;
        scrapW2 = w * 70 / 100;
        scrapX2 = x + w / 2 - scrapW2 / 2;

        // The icon is 1.4 times the plate's height and is shifted left by a quarter of its size,
        // so it hangs over the plate's left edge.
        int imageSize = scrapH * 14 / 10;

        boolean lockedBarrel = true;
        if (g.screens.gameScreen.enoughScrap((isBarrel ? ObjectData.getBarrel(id) : ObjectData.getDefense(id)).getCosts())) lockedBarrel = false;

        if (isAutoSpawnBarrel) Util.drawButton(scrapX2, scrapY, scrapW2, scrapH, 4, 3);
        else Util.drawButton(scrapX2, scrapY, scrapW2, scrapH, 3, lockedBarrel ? 1 : 2);

        Util.drawImage(g.r.icons, scrapX2 - imageSize * 25 / 100, scrapY + scrapH / 2 - imageSize / 2, imageSize, imageSize, 0, 0, 256, 256, 0, 0.8f);
    }

    public void drawText(Game g, int x, int y, int w, int h) {

        boolean lockedBarrel = true;
        if (g.screens.gameScreen.enoughScrap((isBarrel ? ObjectData.getBarrel(id) : ObjectData.getDefense(id)).getCosts())) lockedBarrel = false;

        // An auto-spawn price is never dimmed; otherwise an unaffordable price is drawn at 0.45 in
        // two of the colour channels.
        if (isAutoSpawnBarrel) lockedBarrel = false;

        if (isAutoSpawnBarrel) lockedBarrel = false;

        Util.drawFont(19.0f * g.getHeight() / 1000.0f, scrapX2 + 24 * scrapW2 / 100, scrapY + 31 * scrapH / 100, scrapW2 * 70 / 100, Util.formatBigNumber(getPrice()), 1, 1, lockedBarrel ? 0.45f : 1, lockedBarrel ? 0.45f : 1);
    }

    public boolean touchDown(Game g, int X, int Y) {
        lastX = X;
        deltaX = 0;
        lastY = Y;
        deltaY = 0;
        touchDownTime = System.currentTimeMillis();
        return object.touchDown(X, Y);
    }

    public boolean touchUp(Game g, int X, int Y) {
        boolean selectBarrel = false;
        lastX = X;
        deltaX = 0;
        lastY = Y;
        deltaY = 0;

        if (isBarrel) {
            // For barrels, true is returned only for a release over the button at a price the
            // player can pay.
            if (object.touchUp(X, Y)) {
                if (enoughScrap(g)) selectBarrel = true;
            }
        } else object.touchUp(X, Y);
        return selectBarrel;
    }

    public boolean enoughScrap(Game g) {
        // Looks up the cost among barrels, whatever isBarrel is.
        return g.screens.gameScreen.enoughScrap(ObjectData.getBarrel(id).getCosts());
    }

    public boolean drag(Game g, int X, int Y) {
        deltaX += Math.abs(X - lastX);
        lastX = X;

        // Vertical travel starts counting only while pressed or after it exceeds a 1/60 height
        // threshold.
        if (object.isPressed || Math.abs(deltaY) > g.getHeight() / 60) {
            deltaY += Y - lastY;
        }
        lastY = Y;
        // A horizontal drag past 1/20 of the width releases the button.
        if (deltaX > g.getWidth() / 20) {
            object.touchUp();
        }

        return (!isBarrel && Math.abs(deltaY) > g.getHeight() / 30);
    }

    public long getPrice() {
        return isBarrel ? ObjectData.getBarrel(id).getCosts() : ObjectData.getDefense(id).getCosts();
    }

    public boolean update() {
        return !isBarrel && object.isPressed && System.currentTimeMillis() - touchDownTime > 450;
    }

    public boolean updateBarrel() {
        return isBarrel && object.isPressed && System.currentTimeMillis() - touchDownTime > 450;
    }
}
