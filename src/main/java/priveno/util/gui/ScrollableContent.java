/*
 * Tracks a vertical scroll offset with drag, fling momentum and elastic overscroll. touchDown,
 * drag and touchUp feed finger motion in. update, called once per frame with the content height
 * and the visible height, pulls the offset back inside its range once the finger is up and applies
 * momentum, and getScrollPos reads the result.
 */
package priveno.util.gui;

import com.badlogic.gdx.Gdx;

import priveno.Game;

public class ScrollableContent {

    private int scrollYpos = 0;
    private float dragSpeed = 0;
    private float lastY = -1;
    private boolean isTouchPressed;
    public int dragValue = 0;
    private Game g;
    private boolean center=false;
    public ScrollableContent(Game g) {
        this.g = g;
    }
    public ScrollableContent(Game g,boolean center){
        this.g=g;
        this.center=center;
    }

    public void touchDown(int y) {
        lastY = y;
        isTouchPressed = true;

    }

    public void touchUp() {
        isTouchPressed = false;
        dragValue = 0;
    }

    public void drag(int y) {
        if (isTouchPressed) {
            if (lastY == -1) {
                lastY = y;
            }
            float deltaY = (y - lastY);
            // scrollYpos is an int, so each compound addition drops the fraction.
            scrollYpos += deltaY;
            dragSpeed += deltaY / 2;
            dragValue += Math.abs(deltaY);

            lastY = y;
        }
    }

    public boolean isActive() {

        // Separates a scroll from a tap: the finger must still be down, the offset must exceed a
        // fiftieth of the screen height, and the accumulated drag must exceed one percent of it.
        return Math.abs(scrollYpos) > Gdx.graphics.getHeight() / 50&& dragValue > Gdx.graphics.getHeight()*10/1000f&&isTouchPressed;


    }

    public void setDragSpeed(int i) {
        dragSpeed = i;

    }

    public void setScrollPos(int i) {
        scrollYpos = i;

    }

    public int getScrollPos() {
        return scrollYpos;
    }

    public void reset() {
        scrollYpos = 0;
        dragSpeed = 0;
    }


    public void update(int maxScrollPos, int h) {

        if (scrollYpos > 0) {
            if (!isTouchPressed) {
                scrollYpos -= scrollYpos / 5 + g.getRealHeight() / 200;
                dragSpeed=0;
                if (scrollYpos < 0) {
                    scrollYpos = 0;
                }
            }
        }
        // Lowest allowed offset, e.g. content 1000 and view 400 give -600.
        int minScrollPos = -((maxScrollPos - h));
        if (h > maxScrollPos) {
            scrollYpos = 0;
            dragSpeed = 0;
        } else {
            if (scrollYpos < minScrollPos) {
                if (!isTouchPressed) {
                    int overscroll = scrollYpos - minScrollPos;
                    // Subtracting a negative step moves the offset back up, e.g. -700 with minimum
                    // -600 and real height 1000: -25 minus 5 gives -30, so -670, and the clamp
                    // below stops it at the minimum.
                    scrollYpos -= (overscroll / 4 - g.getRealHeight() / 200);
                    if (scrollYpos > minScrollPos) {
                        scrollYpos = minScrollPos;
                    }
                }
            }
        }

        // Momentum shrinks by a factor of 1.2 every frame and is added to the offset only once the
        // finger is lifted.
        dragSpeed /= 1.2f;

        if (!isTouchPressed) {
            scrollYpos += dragSpeed;
        }
        // Content shorter than the view, with centering enabled, is pinned to a fixed offset,
        // overriding the steps above.
        if(maxScrollPos<h&&center){
            scrollYpos = h * 46 / 100-maxScrollPos/2;

        }

    }


}
