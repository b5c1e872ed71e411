package priveno.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Locale;

import priveno.Game;
import priveno.util.gui.Button;
import priveno.util.gui.ImageSourcePosition;

/**
 * Static drawing helpers that share one Game and one SpriteBatch. init and initBatch must both run
 * before any draw or text-measuring call, because every helper dereferences g or batch without a
 * null check.
 */
public class Util {
    public static final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>:^äöüÄÖÜß$€~§“∞£éèôêîáóíúабвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    private static SpriteBatch batch;
    public static final byte color_background = 7;
    public static final byte color_blue = 4;
    public static final byte color_gray = 0;
    public static final byte color_green = 2;
    public static final byte color_health_bar = 1;
    public static final byte color_message = 9;
    public static final byte color_red = 3;
    public static final byte color_shop = 6;
    private static Game g;
    private static float xpLevelSize;
    private static float xpLevelScale;
    private static String trennzeichen;
    private static float xpLevelX;
    private static int xTranslate;
    private static float xpLevelY;
    private static int yTranslate;

    public static int fontH = 150;
    public static byte color_yellow = 5;
    private static long lastUpdateTime = 0;
    private static char[] hexChars = "0123456789abcdef".toCharArray();

    /**
     * Speichert eine Referenz vom Game
     * @param g Referenz vom Game
     */
    public static void init(Game g) {
        Util.g = g;
    }

    public static void initBatch(SpriteBatch batch) {
        Util.batch = batch;
    }

    /**
     * Male ein Rechteck auf den Bildschirm
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param color Farbe
     * @param brightness Heller oder dunkler
     */
    public static void fillRect(float x, float y, float w, float h, byte color, int brightness) {
        // The colour swatch grid is addressed by index. Each colour and each brightness step is 9
        // texels apart, and the +3 picks a texel inside the cell. For example, color 3 with
        // brightness 1 samples regionX+30, regionY+12. That single texel is stretched over w by h.
        // Nothing is drawn while the colors region is still null.
        if(Util.g.r.colors != null)
            drawImage(Util.g.r.colors.getTexture(), x,y,w,h,Util.g.r.colors.getRegionX()+3+color*9, Util.g.r.colors.getRegionY()+3+brightness*9, 1, 1, 0, 1f);
    }

    /**
     * Male ein rotiertes Rechteck auf den Bildschirm
     */
    public static void fillRect(float x, float y, float w, float h, byte color, int brightness, float rotation, float scale) {
        // Unlike the overload above, this one does not check colors for null, so it may only be
        // called after the atlas is loaded.
        drawImage(Util.g.r.colors.getTexture(), x,y,w,h,Util.g.r.colors.getRegionX()+3+color*9, Util.g.r.colors.getRegionY()+3+brightness*9, 1, 1, rotation, scale);
    }

    /**
     * Passt die Schriftgröße an
     * @param font Font
     * @param size Größe
     */
    public static void setTextSize(BitmapFont font, float size) {
        // fontH is the glyph height the font was generated at, so size is in screen units. For
        // example, size 75 gives scale 0.5. The clamp keeps the scale above zero, because
        // BitmapFont rejects a zero scale.
        float scale = size/fontH;
        if(scale <= 0)
            scale = 0.0001f;
        font.getData().setScale(scale, scale);
    }

    /**
     * Male einen Text auf den Bildschirm
     * @param size Größe
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param text Text
     * @return Textgröße
     */
    public static GlyphLayout drawFont(float size, float x, float y, float w, String text) {
        return drawFont(size,x,y,w,text, Align.center, 1f, 1f, 1f);
    }

    /**
     * Male einen Text auf den Bildschirm
     * @param size Größe
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param text Text
     * @param align Ausrichtung
     * @return Textgröße
     */
    public static GlyphLayout drawFont(float size, float x, float y, float w, String text, int align) {
        return drawFont(size,x,y,w,text,align, 1f, 1f, 1f);
    }

    /**
     * Male einen Text auf den Bildschirm
     * @param size Größe
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param text Text
     * @param align Ausrichtung
     * @param r Rot-Wert
     * @param gr Grün-Wert
     * @param b Blau-Wert
     * @return Textgröße
     */
    public static GlyphLayout drawFont(float size, float x, float y, float w, String text, int align, float r, float gr, float b) {
        // With Align.center the camera x offset is added twice; every other alignment adds it
        // once.
        x += (align == Align.center ? 2 : 1)*xTranslate;
        y += yTranslate;
        setTextSize(g.r.font, size);
        // Alpha is taken from the batch colour, so text fades together with everything else drawn
        // through the batch.
        g.r.font.setColor(r, gr, b, batch.getColor().a);
        return g.r.font.draw(batch, text, x, y, w, align, true);
    }

    /**
     * Erhalte wie viele Linien der Text bei der bestimmten Größe haben wird
     * @param text Text
     * @param w Maximale Breite
     * @param size Größe
     * @return Anzahl an Zeilen
     */
    public static int getTextLines(String text, int w, float size) {
        setTextSize(Util.g.r.font, size);
        GlyphLayout l = new GlyphLayout();
        // The layout is built with the same wrapping rules as drawFont (centred, wrap on), so the
        // run count matches the lines drawFont would produce. It also reads the batch colour, so
        // initBatch must have run.
        l.setText(Util.g.r.font,text,0,text.length(),batch.getColor(),w, Align.center, true, null);
        return l.runs.size;
    }

    /**
     * Male ein Bild auf den Bildschirm
     * @param t Texture
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param BildX Start-X-Position auf der Texture
     * @param BildY Start-Y-Position auf der Texture
     * @param BildW Breite auf der Texture
     * @param BildH Höhe auf der Texture
     */
    public static void drawImage(TextureRegion t, float x, float y, float w, float h, int BildX, int BildY, int BildW, int BildH) {
        drawImage(t.getTexture(),x,y,w,h,t.getRegionX()+BildX,t.getRegionY()+BildY,BildW,BildH, 0, 1f);
    }

    /**
     * Male ein Bild auf den Bildschirm
     * @param t Texture
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param s Position auf der Texture
     */
    public static void drawImage(TextureRegion t, float x, float y, float w, float h, ImageSourcePosition s) {
        drawImage(t.getTexture(),x,y,w,h,t.getRegionX()+s.x,t.getRegionY()+s.y,s.w,s.h, 0, 1f);
    }

    /**
     * Male ein Bild auf den Bildschirm
     * @param t Texture
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param s Position auf der Texture
     * @param rotation Rotation
     * @param scale Skalierung
     */
    public static void drawImage(TextureRegion t, float x, float y, float w, float h, ImageSourcePosition s, float rotation, float scale) {
        drawImage(t.getTexture(),x,y,w,h,t.getRegionX()+s.x,t.getRegionY()+s.y,s.w,s.h, rotation, scale);
    }

    /**
     * Male ein Bild auf den Bildschirm
     * @param t Texture
     * @param b Button
     * @param BildX Start-X-Position auf der Texture
     * @param BildY Start-Y-Position auf der Texture
     * @param BildW Breite auf der Texture
     * @param BildH Höhe auf der Texture
     */
    public static void drawImage(TextureRegion t, Button b, int BildX, int BildY, int BildW, int BildH) {
        drawImage(t.getTexture(),b.x,b.y,b.w,b.h,t.getRegionX()+BildX,t.getRegionY()+BildY,BildW,BildH, 0, b.getScale());
    }

    /**
     * Male ein Bild auf den Bildschirm
     * @param t Texture
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param BildX Start-X-Position auf der Texture
     * @param BildY Start-Y-Position auf der Texture
     * @param BildW Breite auf der Texture
     * @param BildH Höhe auf der Texture
     * @param rotation Rotation
     * @param scale Skalierung
     */
    public static void drawImage(TextureRegion t, float x, float y, float w, float h, int BildX, int BildY, int BildW, int BildH, float rotation, float scale) {
        drawImage(t.getTexture(),x,y,w,h,t.getRegionX()+BildX,t.getRegionY()+BildY,BildW,BildH, rotation, scale);
    }

    /**
     * Male ein Bild auf den Bildschirm
     * @param t Texture
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param BildX Start-X-Position auf der Texture
     * @param BildY Start-Y-Position auf der Texture
     * @param BildW Breite auf der Texture
     * @param BildH Höhe auf der Texture
     * @param rotation Rotation
     * @param scale Skalierung
     */
    public static void drawImage(Texture t, float x, float y, float w, float h, int BildX, int BildY, int BildW, int BildH, float rotation, float scale) {
        // The camera offset is applied only in this overload. The TextureRegion wrappers forward
        // here, so they must not add it themselves.
        x += xTranslate;
        y += yTranslate;
        // The origin is w/2, h/2, so rotation and scale pivot around the centre of the target
        // rectangle. The source is flipped vertically.
        batch.draw(t,x,y,w/2,h/2,w,h,scale,scale,rotation,BildX,BildY,BildW,BildH,false,true);
    }

    /**
     * Male ein Hintergrundbild
     * @param t Hintergrundbild
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param edgeS Randgröße
     * @param baseX Start-X-Koordinate
     * @param baseY Start-Y-Koordinate
     * @param edge Randbreite
     */
    public static void drawScaledBackground(TextureRegion t, float x, float y, float w, float h, int edgeS, int baseX, int baseY, int edge) {
        // This is a nine-slice draw from a 256x256 source tile with edge-texel borders. Corners
        // keep edgeS on screen and only the centre stretches. For example, with edgeS 20 and edge
        // 32, a corner is 20x20 from 32x32 texels and the centre samples 192x192. Only the width
        // is clamped to at least two edges; a height below 2*edgeS gives negative middle heights.
        if(w < edgeS*2)
            w = edgeS*2;
        drawImage(t,x,y,edgeS,edgeS,baseX,baseY,edge,edge);
        drawImage(t,x+edgeS,y,w-edgeS*2,edgeS,baseX+edge,baseY,256-edge*2,edge);
        drawImage(t,x+w-edgeS,y,edgeS,edgeS,baseX+256-edge,baseY,edge,edge);
        drawImage(t,x,y+edgeS,edgeS,h-edgeS*2,baseX,baseY+edge,edge,256-edge*2);
        drawImage(t,x+edgeS,y+edgeS,w-edgeS*2,h-edgeS*2,baseX+edge,baseY+edge,256-edge*2,256-edge*2);
        drawImage(t,x+w-edgeS,y+edgeS,edgeS,h-edgeS*2,baseX+256-edge,baseY+edge,edge,256-edge*2);
        drawImage(t,x,y+h-edgeS,edgeS,edgeS,baseX,baseY+256-edge,edge,edge);
        drawImage(t,x+edgeS,y+h-edgeS,w-edgeS*2,edgeS,baseX+edge,baseY+256-edge,256-edge*2,edge);
        drawImage(t,x+w-edgeS,y+h-edgeS,edgeS,edgeS,baseX+256-edge,baseY+256-edge,edge,edge);
    }

    /**
     * This is the same nine-slice layout for a 128x128 source tile.
     */
    public static void drawScaledBackground128(TextureRegion t, float x, float y, float w, float h, int edgeS, int baseX, int baseY, int edge) {
        if(w < edgeS*2)
            w = edgeS*2;
        drawImage(t,x,y,edgeS,edgeS,baseX,baseY,edge,edge);
        drawImage(t,x+edgeS,y,w-edgeS*2,edgeS,baseX+edge,baseY,128-edge*2,edge);
        drawImage(t,x+w-edgeS,y,edgeS,edgeS,baseX+128-edge,baseY,edge,edge);
        drawImage(t,x,y+edgeS,edgeS,h-edgeS*2,baseX,baseY+edge,edge,128-edge*2);
        drawImage(t,x+edgeS,y+edgeS,w-edgeS*2,h-edgeS*2,baseX+edge,baseY+edge,128-edge*2,128-edge*2);
        drawImage(t,x+w-edgeS,y+edgeS,edgeS,h-edgeS*2,baseX+128-edge,baseY+edge,edge,128-edge*2);
        drawImage(t,x,y+h-edgeS,edgeS,edgeS,baseX,baseY+128-edge,edge,edge);
        drawImage(t,x+edgeS,y+h-edgeS,w-edgeS*2,edgeS,baseX+edge,baseY+128-edge,128-edge*2,edge);
        drawImage(t,x+w-edgeS,y+h-edgeS,edgeS,edgeS,baseX+128-edge,baseY+128-edge,edge,edge);
    }

    /**
     * Male einen skalierten Button
     * @param t Button-Hintergrundbild
     * @param b Button
     * @param sX Start-X-Koordinate
     * @param sY Start-Y-Koordinate
     * @param sW Breite
     * @param sH Höhe
     * @param scale Skalierung
     */
    public static void drawImageButton(TextureRegion t, Button b, int sX, int sY, int sW, int sH, float scale) {
        float h2 = b.h/2.0f;
        if(h2<b.h/2.0f)
            h2+=1.0f;

        // A square button is drawn as one image. Otherwise it is a three-slice: left half, a
        // stretched middle taken from the centre half of the source, then the right half. x1 and
        // x3 move inwards as scale shrinks.
        if(b.w == b.h) {
            drawImage(t,b.x,b.y,b.h,b.h,sX,sY,sW,sH, 0, scale);
        }
        else {
            float x1 = b.x+b.w/2.0f-(b.w*scale)/2;
            float x2 = b.x+h2;
            float x3 = b.x+b.w/2.0f+(b.w*scale)/2-b.h/2.0f;
            drawImage(t,x1,b.y,h2,b.h,sX,sY,sW/2,sH, 0, scale);
            drawImage(t,x2,b.y,b.w-b.h,b.h,sX+sW/4,sY,sW/2,sH, 0, scale);
            drawImage(t,x3,b.y,h2,b.h,sX+sW/2,sY,sW/2,sH, 0, scale);
        }
    }

    /**
     * Male einen skalierten Button
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param sX Start-X-Koordinate
     * @param sY Start-Y-Koordinate
     * @param scale Skalierung
     */
    public static void drawButton(float x, float y, float w, float h, int sX, int sY, float scale) {
        // drawImage adds the camera offset.
        // h2 is half the button height and is the width of each end cap.
        float h2 = h/2;
        if(h2<h/2.0f)
            h2+=1.0f;

        if(w == h) {
            // Each button style occupies a 256x256 cell, so sX and sY are cell indices, not
            // texels.
            drawImage(g.r.buttons,x,y,h,h,sX*256,sY*256,256,256, 0,scale);
        }
        else {
            // The ends are pulled towards the centre by the scaled width, so the three slices keep
            // the button centred.
            float x1 = x+w/2-(w*scale)/2;
            float x2 = x+h2;
            float x3 = x+w/2+(w*scale)/2-h/2;
            // h/(1/scale) equals h*scale. The y offset centres that scaled height; for example,
            // h=100 and scale=0.8 draw 80 high, shifted down by 10. The scale is applied through
            // the size here, so 1f is passed on.
            drawImage(g.r.buttons,x1,y+(h-h/(1/scale))/2,x2-x1,h/(1/scale),sX*256,sY*256,128,256, 0, 1f);
            drawImage(g.r.buttons,x2,y+(h-h/(1/scale))/2,x3-x2,h/(1/scale),sX*256+64,sY*256,128,256, 0, 1f);
            drawImage(g.r.buttons,x3,y+(h-h/(1/scale))/2,h2,h/(1/scale),sX*256+128,sY*256,128,256, 0, 1f);
        }
    }

    /**
     * Male einen Button
     * @param b Button
     * @param sX Start-X-Koordinate
     * @param sY Start-Y-Koordinate
     */
    public static void drawButton(Button b, int sX, int sY) {
        drawButton(b.x,b.y,b.w,b.h,sX,sY, 1f);
    }

    /**
     * Male einen Button
     * @param b Button
     * @param sX Start-X-Koordinate
     * @param sY Start-Y-Koordinate
     */
    public static void drawButtonWithScale(Button b, int sX, int sY) {
        // This applies only half of the button's scale growth, inverted. For example, getScale 1.2
        // gives 1/1.1 ≈ 0.909.
        drawButton(b.x,b.y,b.w,b.h,sX,sY, 1/(1+(b.getScale()-1)/2));
    }

    /**
     * Male einen Button
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param w Breite
     * @param h Höhe
     * @param sX Start-X-Koordinate
     * @param sY Start-Y-Koordinate
     */
    public static void drawButton(float x, float y, float w, float h, int sX, int sY) {
        drawButton(x,y,w,h,sX,sY, 1f);
    }

    /**
     * Formatiere eine Zahl mit Leerzeichen als Tausendertrennzeichen, z.B. 100000000 => 100 000 000
     * @param value Zahl
     * @return Formatierte Zahl
     */
    public static String format(long value) {
        // US grouping commas are replaced with spaces, so the output is the same in every locale.
        return NumberFormat.getInstance(Locale.US).format(value).replace(",", " ");
    }

    /**
     * Formatiere eine Zahl im Format der Standard-Locale
     * @param value Zahl
     * @return Formatierte Zahl
     */
    public static String format(float value) {
        return NumberFormat.getInstance().format(value);
    }

    /**
     * Formatiere eine Zahl z.B. 100 000 000 => 100 M
     * @param value Zahl
     * @return Formatierte Zahl
     */
    public static String formatBigNumber(long value) {
        // Below one million the value is space-grouped. Above that, it is divided into M, B or T
        // and cut to 5 characters, not rounded. For example, 123456789 formats as "123.457" and
        // becomes "123.4 M". The decimal separator follows the default locale.
        return value < 1000000 ? NumberFormat.getInstance(Locale.US).format(value).replace(",", " ") : (value < 1000000000 ? (NumberFormat.getInstance().format(value / 1e6)).length() > 5 ? (NumberFormat.getInstance().format(value / 1e6)).substring(0, 5) + " M" : NumberFormat.getInstance().format(value / 1e6) + " M" : (value < 1000000000000L ? (NumberFormat.getInstance().format(value / 1e9)).length() > 5 ?
                (NumberFormat.getInstance().format(value / 1e9)).substring(0, 5) + " B" : NumberFormat.getInstance().format(value / 1e9) + " B" :
                (NumberFormat.getInstance().format(value / 1e12)).length() > 5 ? (NumberFormat.getInstance().format(value / (1e12))).substring(0, 5) + " T" : NumberFormat.getInstance().format(value / 1e12) + " T"));
    }

    /**
     * Erhalte das Delta der letzten beiden Frames in Millisekunden
     * @return Delta
     */
    public static long getDeltaTime() {
        // The first call returns 0, because the reference time is set just before subtracting.
        if(lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
        }
        long delta = System.currentTimeMillis() - lastUpdateTime;
        lastUpdateTime = System.currentTimeMillis();
        return delta;
    }

    /**
     * Verschiebt die Bildschirmkoordinaten
     * @param x X-Koordinate
     * @param y Y-Koordinate
     */
    public static void translateCamera(int x, int y) {
        xTranslate = x;
        yTranslate = y;
    }

    /**
     * Erstelle einen SHA256-Hashwert
     * @param input Eingabe
     * @return Hashwert
     * @throws Exception
     */
    public static String createHash(String input) throws Exception{
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // different platforms.
        byte[] hash = md.digest(input.getBytes());
        return bytesToHexString(hash);
    }

    /**
     * Konvertiert Bytes zu einem String in Hexadezimalcode
     * @param bytes Daten
     * @return Konvertierter String
     */
    public static String bytesToHexString(byte[] bytes) {
        // A null input gives an empty string instead of throwing.
        if(bytes == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for(byte b : bytes) {
            // Masking after the shift removes sign extension, so a negative byte such as -1
            // becomes "ff" and the index stays within 0..15.
            byte highNibble = (byte)((b >> 4) & 0xf);
            byte lowNibble = (byte)(b & 0xf);
            sb.append(hexChars[highNibble]);
            sb.append(hexChars[lowNibble]);
        }
        return sb.toString();
    }

    /**
     * Male das Level-Bild mit dem Hintergrund der Spielerliste mit Skalierung 1f
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param s Größe
     */
    public static void drawXPLevel(float x, float y, float s) {
        // The position is stored so that drawXPLevel2 can place the level number over the icon
        // drawn here.
        xpLevelX = x;
        xpLevelY = y;
        xpLevelSize = s;
        xpLevelScale = 1f;
        drawImage(g.r.icons,xpLevelX,xpLevelY,xpLevelSize,xpLevelSize,256,256,256,256);
    }

    /**
     * Male das Level-Bild mit dem Hintergrund der Spielerliste mit Skalierung.
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param s Größe
     * @param scale Skalierung
     */
    public static void drawXPLevel(float x, float y, float s, float scale) {
        xpLevelX = x;
        xpLevelY = y;
        xpLevelSize = s;
        xpLevelScale = scale;
        drawImage(g.r.icons,xpLevelX,xpLevelY,xpLevelSize,xpLevelSize,256,256,256,256,0,scale);
    }

    /**
     * Ändere die globale Level-Bild-Position
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @param s Größe
     */
    public static void updateXPLevelPos(int x, int y, int s) {
        // This only updates the stored position and draws nothing. The scale from the last
        // drawXPLevel call is kept.
        xpLevelX = x;
        xpLevelY = y;
        xpLevelSize = s;
    }

    /**
     * Male den Spielerlevel-Text wenn man die globalen Positionswerte benutzt.
     * Zum zeichnen des Bildes benutze drawXPLevel()
     * @param level Spielerlevel
     */
    public static void drawXPLevel2(long level) {
        // This moves the stored box onto the scaled icon. It changes the stored values, so each
        // drawXPLevel2 call needs a fresh drawXPLevel or updateXPLevelPos first, or the offset
        // accumulates.
        if(xpLevelScale != 1f) {
            xpLevelX += (xpLevelSize-xpLevelSize*xpLevelScale)/2.0f;
            xpLevelY += (xpLevelSize-xpLevelSize*xpLevelScale)/2.0f;
            xpLevelSize *= xpLevelScale;
        }
        float w = xpLevelSize*7.0f;
        float s;
        // One-digit levels get a larger font and a different vertical offset than levels of two or
        // more digits.
        if(level < 10) {
            s = w / 14f;
        }
        else {
            s = w / 18f;
        }
        float diff = level < 10 ? w/25f : w/22f;
        Util.drawFont(s,xpLevelX+ w/220f,xpLevelY+diff,w/8f+w/160f, Long.toString(level));
    }

    /**
     * Male eine Linie auf dem Bildschirm
     * @param batch SpriteBatch
     * @param x Start-X-Koordinate
     * @param y Start-Y-Koordinate
     * @param x2 Ziel-X-Koordinate
     * @param y2 Ziel-Y-Koordinate
     * @param thickness Dicke
     * @param t Hintergrundbild
     * @param color Farbe
     * @param brightness Helligkeit
     */
    public static void drawLine(SpriteBatch batch, float x, float y, float x2, float y2, float thickness, TextureRegion t, byte color, int brightness) {
        float distance = calculateDistance(x,y,x2,y2);
        // atan2 of the reversed vector minus 180 degrees gives the direction from (x,y) towards
        // (x2,y2).
        float angle = MathUtils.radiansToDegrees*MathUtils.atan2(y-y2, x-x2)-180f;
        // The origin is at the left middle, so the quad rotates around the start point. The length
        // is extended by half the thickness to cover the joint. The texel is picked the same way
        // as in fillRect.
        batch.draw(t.getTexture(),x, y, 0, thickness*0.5f, distance+thickness/2, thickness, 1, 1, angle, t.getRegionX()+3+color*9, t.getRegionY()+3+brightness*9, 1, 1, false, false);
    }

    /**
     * Berechne die Distanz zwischen zwei Punkten im 2D-Koordinatensystem
     * @param x X-Koordinate Punkt 1
     * @param y Y-Koordinate Punkt 1
     * @param x2 X-Koordinate Punkt 2
     * @param y2 Y-Koordinate Punkt 2
     * @return Distanz
     */
    private static float calculateDistance(float x, float y, float x2, float y2) {
        return (float)Math.sqrt(Math.pow(x-x2,2)+Math.pow(y-y2, 2));
    }

    /**
     * Male das Team-Icon auf den Bildschirm
     * @param iconId Team-Icon
     * @param iconX X-Koordinate
     * @param iconY Y-Koordinate
     * @param iconS Größe
     */
    public static void drawTeamIcon(long iconId, float iconX, float iconY, float iconS) {
        drawTeamIcon(iconId, iconX, iconY, iconS, 1f, false);
    }

    /**
     * Male das Team-Icon auf den Bildschirm
     * @param iconId Team-Icon
     * @param iconX X-Koordinate
     * @param iconY Y-Koordinate
     * @param iconS Größe
     * @param scale Skalierung
     * @param dark Dunkler Hintergrund
     */
    public static void drawTeamIcon(long iconId, float iconX, float iconY, float iconS, float scale, boolean dark) {
        // The background is always drawn. The icon on top is drawn at 70% scale, and an iconId
        // outside 0..7 leaves only the background.
        if(dark)
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.teamIconBackgroundDark, 0, scale);
        else
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.teamIconBackground, 0, scale);
        if (iconId == 0) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.bricks, 0, 0.7f * scale);
        } else if (iconId == 1) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.magnets, 0, 0.7f * scale);
        } else if (iconId == 2) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.scrap, 0, 0.7f * scale);
        } else if (iconId == 3) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.goldenscrap, 0, 0.7f * scale);
        } else if (iconId == 4) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.trophy, 0, 0.7f * scale);
        } else if (iconId == 5) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.xp, 0, 0.7f * scale);
        } else if (iconId == 6) {
            drawImage(g.r.icons, iconX, iconY, iconS, iconS, Constants.lightning, 0, 0.7f * scale);
        } else if(iconId == 7) {
            // The barrel icon comes from a different texture and is narrowed by 1/20 of the size
            // on each side.
            drawImage(g.r.barrels, iconX + iconS/20f,iconY, iconS-2*iconS/20f,iconS,Constants.barrel_blue, 0, 0.7f * scale);
        }
    }

    /**
     * Formatiere die Score-Zahl für die Rangliste
     * @param value Score-Wert
     * @return Formatierter String
     */
    public static String formatLeaderboards(long value) {
        // The decimal separator of the default locale is read once by formatting 1.1, for example
        // "," for German, and then cached.
        if(trennzeichen == null)
            trennzeichen = NumberFormat.getInstance().format(1.1f).substring(1, 2);
        // Values are truncated, not rounded. Under 10 of a unit one decimal is shown: 1234 gives
        // "1,2 k" and 12345 gives "12 k". From 1 000 000 000 on, B is the largest unit.
        return value < 1000L ? value + "" : (value < 10000L ? value/1000L+trennzeichen+(value%1000L/100L)+" k" : (value < 1000000L ? value/1000L+" k" : (value < 10000000L ? value/1000000L+trennzeichen+(value%1000000L/100000L)+" M" : (value < 1000000000L ? value/1000000L+" M" : (value < 10000000000L ? value/1000000000L+trennzeichen+(value%1000000000L/100000000L)+" B" : value/1000000000L+" B")))));
    }

    /**
     * Konvertiere Millisekunden in einen formatierten Zeit-String
     * @param duration Zeit in Millisekunden
     * @return Formatierter Zeit-String
     */
    public static String getTime(long duration) {
        // For example, 3725000 ms gives "1:02:05". Minutes and seconds are padded to two digits;
        // hours are not, and they are omitted when zero.
        long sek = duration/1000;
        int m = 0;
        int h = 0;
        while(sek >= 60) {
            sek -= 60;
            m++;
        }
        while(m >= 60) {
            m -= 60;
            h++;
        }
        String hh = h+"";
        String sekk;
        if(sek < 10)
            sekk = "0"+sek;
        else
            sekk = sek+"";
        String mm;
        if(m < 10)
            mm = "0"+m;
        else
            mm = m+"";
        String time;
        if(h > 0)
            time = hh+":"+mm+":"+sekk;
        else
            time = mm+":"+sekk;
        return time;
    }

    /**
     * Konvertiere Millisekunden in einen formatierten Zeit-String
     * @param duration Zeit in Millisekunden
     * @return Formatierter Zeit-String
     */
    public static String getTime2(long duration) {
        // Only the two largest non-zero units are shown. For example, 90061000 ms gives "1d 1h",
        // and 65000 ms gives "1min 5s".
        long sek = duration/1000;
        int m = 0;
        int h = 0;
        int d = 0;

        // Spans of 10000 days are skipped in one step, so very large durations do not loop once
        // per day.
        while(sek >= 24*60*60*10000) {
            sek -= 24*60*60*10000;
            d+=10000;
        }
        while(sek >= 24*60*60) {
            sek -= 24*60*60;
            d+=1;
        }
        while(sek >= 60*60) {
            sek -= 60*60;
            h++;
        }
        while(sek >= 60) {
            sek -= 60;
            m++;
        }
        while(m >= 60) {
            m -= 60;
            h++;
        }
        while(h >= 24) {
            m -= 24;
            d++;
        }
        String time;
        if(d > 0 && h == 0) {
            time = d+"d";
        }
        else if(d > 0) {
            time = d+"d "+h+"h";
        }
        else if(h > 0 && m == 0) {
            time = h+"h";
        }
        else if(h > 0) {
            time = h+"h "+m+"min";
        }
        else if(m > 0 && sek == 0) {
            time = m+"min";
        }
        else if(m > 0) {
            time = m+"min "+sek+"s";
        }
        else {
            time = sek+"s";
        }
        return time;
    }
}
