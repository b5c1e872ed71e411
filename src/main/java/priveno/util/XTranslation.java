package priveno.util;

import priveno.Game;

/**
 * Horizontal swipe between three pages at -screenW, 0 and screenW, with drag inertia, snapping and
 * animated jumps.
 */
public class XTranslation {
    private float animateTo;
    private int screenW;
    private float translation = 0;
    private float dragSpeed = 0;
    private int dragValue = 0;
    private boolean animationActive = false;
    private boolean isDragging = false;
    private int lastX = 0;

    /**
     * Erhalte die aktuelle X-Translation
     * @return Wenn X > 0 werden die Items nach rechts geschoben, andernfalls nach links.
     */
    public int getTranslation() {
        // Reading the value also clamps it into [-screenW, screenW].
        checkBounds();
        return (int)translation;
    }

    public int getScreenW() {
        return screenW;
    }

    /**
     * Touch bei XTranslation beenden
     */
    public void touchUp() {
        isDragging = false;
    }

    /**
     * Wenn der Touchbildschirm berührt wird, starte dragging
     * @param x X-Koordinate des initialen Touchevent
     */
    public void touchDown(int x) {
        isDragging = true;
        lastX = x;
        // dragValue is reset, so every new touch has to pass the threshold in touchDragged again.
        dragValue = 0;
    }

    /**
     * Update Physic
     * @param screenW Bildschirmbreite
     */
    public void update(int screenW) {
        this.screenW = screenW;
        // The fling speed decays by a factor of 1.2 on every update.
        dragSpeed/=1.2f;
        if(animationActive) {
            float moveDistance = animateTo-translation;
            // Each step covers 1/4.5 of the remaining distance. The animation ends within 2% of
            // the screen width of the target, or once a running drag has passed its threshold.
            translation += (moveDistance)/4.5f;
            if(Math.abs(moveDistance) < screenW/50 || (isDragging && dragValue < 0)) {
                animationActive = false;
            }
        }
        else if(!isDragging) {
            translation += dragSpeed;
            // Exact resting positions are left untouched.
            if(translation == 0 || translation == -screenW || translation == screenW)
                return;
            // The position eases by 1/6 of the gap towards the nearest page: beyond half the width
            // it moves to ±screenW, otherwise to 0.
            if(translation > screenW/2) {
                translation += (screenW-translation)/6.0f;
            }
            else if(translation > 0) {
                translation -= (translation)/6.0f;
            }
            else if(translation < -screenW/2) {
                translation += (-screenW-translation)/6.0f;
            }
            else {
                translation -= (translation)/6.0f;
            }
            checkBounds();
        }
        checkBounds();
    }

    /**
     * Stelle sicher, dass sich X nicht außerhalb von -screenW und screenW befindet
     */
    private void checkBounds() {
        if(translation > screenW)
            translation = screenW;
        if(translation < -screenW)
            translation = -screenW;
    }

    /**
     * Behandle Touchable-Event von 'Game'
     * @param g Game-Objekt
     * @param screenX X-Koordinate des Events
     * @return True, wenn das Scrollen des Menus beendet werden soll
     */
    public boolean touchDragged(Game g, int screenX) {
        if(isDragging) {
            int deltaX = screenX-lastX;
            // Erst verschieben, wenn die Schwelle bereits überschritten wurde (dragValue negativ)
            if(dragValue < 0) {
                translation += deltaX;
                // The fling speed takes 1.1 times the finger movement, using integer arithmetic.
                dragSpeed += deltaX*11/10;
            }
            dragValue += Math.abs(deltaX);
            lastX = screenX;
        }
        boolean shopAbort = false;
        // Once the accumulated movement passes 2% of the screen height, this returns true a single
        // time. dragValue is then pushed far negative, so the rest of the gesture moves the pages
        // and the threshold does not fire again until the next touchDown.
        if(dragValue > g.getHeight()*2/100f) {
            shopAbort = true;
            dragValue = -g.getHeight()*100;
        }
        return shopAbort;
    }

    /**
     * Animiere die Verschiebung der X-Koordinate zu einem bestimmten Wert
     * @param animateTo Ziel-X-Koordinate
     */
    public void animateTo(float animateTo) {
        this.animateTo = animateTo;
        animationActive = true;
    }
}
