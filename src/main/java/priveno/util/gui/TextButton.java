/*
 * Extends Button with a centred text label drawn over the button sprite in one of four size modes
 * and an RGB colour.
 */
package priveno.util.gui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

import priveno.util.Util;

public class TextButton extends Button {

    private int textMode;
    public float r = 1;
    public float g = 1;
    public float b = 1;
    private String text;

    public TextButton(String text, int texture) {
        super(texture);
        this.text = text;
        // maxScale is static, so this changes the press growth limit for every Button, not just
        // this one.
        maxScale = 1.07f;
    }

    @Override
    public float render() {

        // Must run first: the base render calls getScale, which updates scale before the text size
        // below divides by it.
        super.render();
        float width = 0;
        // Returns the drawn text width, or 0 when the text is empty.
        if (text.length() > 0) {


            // Modes 2, 1 and 3 come from setBigTextMode, setMiddleTextMode and setSmallTextMode;
            // the default 0 uses 28 percent of the height, e.g. h 100 at scale 1.0 gives size 28.
            if (textMode == 2) {
                GlyphLayout l = Util.drawFont((h * (1f / scale)) * 50 / 100f, x, y + (h * 29 / 100f), w, text, Align.center, r, g, b);
                width = l.width;
            } else if (textMode == 1) {
                GlyphLayout l = Util.drawFont((h * (1f / scale)) * 42 / 100f, x, y + (h * 30 / 100f), w * 98 / 100f, text, Align.center, r, g, b);
                width = l.width;
            } else if (textMode == 3) {
                GlyphLayout l = Util.drawFont((h * (1f / scale)) * 24 / 100f, x, y + (h * 36 / 100f), w, text, Align.center, r, g, b);
                width = l.width;
            } else {
                GlyphLayout l = Util.drawFont((h * (1f / scale)) * 28 / 100f, x, y + (h * 35 / 100f), w, text, Align.center, r, g, b);
                width = l.width;
            }


        }
        return width;

    }

    public void setBigTextMode() {
        this.textMode = 2;

    }

    public void setMiddleTextMode() {
        this.textMode = 1;
    }

    public void setSmallTextMode() {
        this.textMode = 3;

    }

    public void setText(String text) {
        this.text = text;

    }

    public void setTextColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;

    }

    @Override
    public void setTexture(int texture) {
        super.setTexture(texture);

    }

    public String getText() {
        return this.text;
    }
}
