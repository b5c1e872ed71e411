package priveno;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.BooleanArray;

import priveno.util.Util;

// Renders the 2D scene
public class Renderer2D {

    private Game game;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    private float oldAlpha = 1;
    private float oldAlpha2 = 1;

    Renderer2D(Game game){
        this.game = game;

        batch = new SpriteBatch();
        // Replaced by the next call, which flips y so (0,0) is the top left corner and y grows
        // downwards.
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());    // Defines an orthographic projection with the origin at the center of the screen
        camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());             // Defines an orthographic projection with the origin at the top left corner of the screen
        batch.setProjectionMatrix(camera.combined);                                                  // positions (0,0) of the SpriteBatch at the top left corner
        Util.initBatch(batch);

    }

    // draws the 2D scene
    public void render(){
        // The camera is updated and reapplied every frame because resize changes its projection.
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // The clear runs after begin but before anything is drawn, so the frame starts from a
        // single background color.
        Gdx.gl.glClearColor(0.0431F,0.18431F,0.21176F,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Dialogs are drawn after screens so they appear on top.
        game.screens.render();
        game.dialogs.render();

        batch.end();
    }

    // disposes the 2D renderer
    void dispose(){
        batch.dispose();
    }

    // gets called when the screen gets resized
    void resize(int width, int height){
        camera.setToOrtho(true, width, height);
    }

    // saves the current alpha
    public void saveOldAlpha(){
        Color c = batch.getColor();
        oldAlpha = c.a;
    }

    public void saveOldAlpha2(){
        Color c = batch.getColor();
        oldAlpha2 = c.a;
    }

    // restores the old saved alpha
    public void restoreOldAlpha(){
        Color c = batch.getColor();
        c.a = oldAlpha;
        batch.setColor(c);
    }

    public void restoreOldAlpha2(){
        Color c = batch.getColor();
        c.a = oldAlpha2;
        batch.setColor(c);
    }

    public void setAlpha(float alpha){
        Color c = batch.getColor();
        c.a = alpha;
        batch.setColor(c);
    }

    public void setShadowShader(){
        batch.setShader(game.r.shadowShader.getShader());
    }

    public void setBlackShader(){
        batch.setShader(game.r.shadowShader.getBlackShader());
    }

    public void setFreezeShader(){
        batch.setShader(game.r.shadowShader.getFreezeShader());
    }

    public void setRedShader(){
        batch.setShader(game.r.shadowShader.getRedShader());
    }

    public void resetShader(){
        batch.setShader(null);
    }

    public void flush(){
        batch.flush();
    }

    // for each setClipBounds, whether it pushed scissors (an empty area pushes none)
    private final BooleanArray clipPushed = new BooleanArray();

    public void setClipBounds(int x, int y, int w, int h){
        // Flushes first so sprites queued before the clip are drawn without it.
        flush();
        Rectangle scissors = new Rectangle();
        Rectangle clipBounds = new Rectangle(x, y, w, h);
        // Converts the rectangle from camera space to screen scissor coordinates; each push must
        // be matched by resetClipBounds.
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipBounds, scissors);
        clipPushed.add(ScissorStack.pushScissors(scissors));
    }
    public void resetClipBounds(){
        // Flushes so sprites queued inside the clip are drawn before it is popped.
        flush();
        if (clipPushed.pop())
            ScissorStack.popScissors();
    }

    public float getCurrentAlpha(){
        return batch.getColor().a;
    }

    public SpriteBatch getBatch() {
        return batch;
    }
}
