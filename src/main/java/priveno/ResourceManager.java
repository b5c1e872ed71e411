package priveno;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.ArrayList;

import priveno.util.Util;
import priveno.util.gui.Shader;

// manages all the textures of the game, provides an easy interface
// also creates and initializes the shader objects
public class ResourceManager {
    /**
     * Every texture and atlas path is built as this directory plus name plus extension.
     */
    private final String DRAWABLE_DIR = "drawable/";
    private String textureAtlasName = "";
    private TextureAtlas atlas;
    private ArrayList<String> queueNames = new ArrayList<>();
    private ArrayList<Texture> textures = new ArrayList<>();
    private ArrayList<String> textureNames = new ArrayList<>();
    private AssetManager assetManager = new AssetManager();
    boolean isActivated = false;

    public BitmapFont font;
    public Shader shadowShader;

    public ResourceManager(){
        loadFont("font.ttf");
        shadowShader = new Shader();
    }

    // load the ttf file and create a BitmapFont instance out of it
    private void loadFont(String fileName){

        // Caps the generated glyph page size at 2048 pixels.
        FreeTypeFontGenerator.setMaxTextureSize(2048);                                                              // limits the size of the generated font texture
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fileName));                // generator for the ttf file

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();   // creates a new parameter object to store the font
        parameter.size = Util.fontH;                                                                                // height of the font
        // Only these characters get glyphs, so text using other characters cannot be drawn with
        // this font.
        parameter.characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>:^äöüÄÖÜß$€~§“∞£éèôêîáóíúабвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";           // list of characters to create in the font
        // Flipped because the camera uses y-down coordinates.
        parameter.flip = true;                                                                                  // flips the char on the y-axis
        parameter.minFilter = Texture.TextureFilter.Linear;                                              // Linear minification
        parameter.magFilter = Texture.TextureFilter.Linear;                                              // Linear magnification
        font = generator.generateFont(parameter);                                                               // creates the font and returns a BitmapFont object for use
        font.setUseIntegerPositions(false);                                                                     // enables fractional positions while rendering
        generator.dispose();                                                                                    // dispose because it is not needed anymore
    }

    public BitmapFont getFont(){
        return font;
    }

    public void dispose(){
        // Frees all textures and the atlas loaded through it; the font is not disposed here.
        assetManager.dispose();
        shadowShader.dispose();
    }

    // loads a single texture
    public void loadTexture(String path) {
        // Activates the per-frame update, which moves the texture into the lookup lists once
        // loading finishes.
        isActivated = true;
        assetManager.load(DRAWABLE_DIR + path + ".png", Texture.class);
        queueNames.add(path);
    }

    // loads the frequently used textures from a single atlas
    public void loadAtlas(String atlas) {
        isActivated = true;
        textureAtlasName = DRAWABLE_DIR + atlas + ".atlas";
        assetManager.load(textureAtlasName, TextureAtlas.class);
    }

    // gets a specific texture region from the atlas
    public TextureRegion getRegion(String name){
        // Returns null until update has picked up the finished atlas.
        if(atlas == null) return null;
        return atlas.findRegion(name);
    }

    public Texture getTexture(String name){
        // Linear search; textureNames and textures share indices and are always appended together.
        for(int i=0;i<textures.size();i++){
            if(textureNames.get(i).equals(name)) return textures.get(i);
        }
        return null;
    }

    public TextureRegion colors;
    public TextureRegion icons;
    public TextureRegion shadow;
    public TextureRegion shadow2;
    public TextureRegion red;
    public TextureRegion red2;
    public TextureRegion buttons;
    public TextureRegion emotes;
    public TextureRegion dialog;
    public TextureRegion barrels;
    public TextureRegion defenses;
    public TextureRegion range;
    public TextureRegion xpbar;
    public TextureRegion fields;
    public TextureRegion abilities;

    // stops the resource manager from updating the asset manager
    public void deactivate() {
        isActivated = false;
    }

    // gets called from the game class, updates the resources which are in the queue and not already loaded
    public void update() {
        if(isActivated) {
            // Loads a little more each frame rather than blocking.
            assetManager.update();

            // The atlas is taken only once; later loadAtlas calls do not replace an atlas already
            // held.
            if (atlas == null && assetManager.isLoaded(textureAtlasName, TextureAtlas.class)) {
                atlas = assetManager.get(textureAtlasName, TextureAtlas.class);
                for (Texture texture : atlas.getTextures()) {
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                }
                // Missing region names give null fields.
                colors = atlas.findRegion("colors");
                icons = atlas.findRegion("icons");
                shadow = atlas.findRegion("shadow");
                shadow2 = atlas.findRegion("shadow2");
                red = atlas.findRegion("red");
                red2 = atlas.findRegion("red2");
                buttons = atlas.findRegion("buttons");
                emotes = atlas.findRegion("emotes");
                dialog = atlas.findRegion("dialog");
                barrels = atlas.findRegion("barrels");
                defenses = atlas.findRegion("defenses");
                range = atlas.findRegion("range");
                xpbar = atlas.findRegion("xpbar");
                fields = atlas.findRegion("fields");
                abilities = atlas.findRegion("abilities");
            }
            for (int i = 0; i < queueNames.size(); i++) {
                if (assetManager.isLoaded(DRAWABLE_DIR + queueNames.get(i) + ".png", Texture.class)) {
                    Texture tex = assetManager.get(DRAWABLE_DIR + queueNames.get(i) + ".png", Texture.class);
                    textures.add(tex);
                    textureNames.add(queueNames.get(i));
                    // The index steps back after removal so the element that shifts into this slot
                    // is not skipped.
                    queueNames.remove(i);
                    i--;
                }
            }
        }
    }

    public boolean atlasHasBeenLoaded(){
        if(atlas != null) return true;
        else return false;
    }
}
