// Device stand-in: the display. GLSurfaceView's own GL thread cannot run under Robolectric, so this
// thread plays its part for libGDX's AndroidGraphics renderer: surface created, surface changed
// (the game's create and resize), then a frame about every 16 ms until it is stopped.
package host;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.GdxEglConfigChooser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

class Display extends Thread {
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    private final GLSurfaceView.Renderer renderer;
    private final View view;
    private volatile boolean running = true;
    volatile Throwable failure;
    volatile long frames;

    Display(GLSurfaceView.Renderer renderer, View view) {
        super("GLThread");
        this.renderer = renderer;
        this.view = view;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            // the surface exists once the view is attached to its window
            while (view.getRootWindowInsets() == null) Thread.sleep(5);
            EGL10 egl = (EGL10) EGLContext.getEGL();
            AndroidApplicationConfiguration c = new AndroidApplicationConfiguration();
            EGLConfig config = new GdxEglConfigChooser(c.r, c.g, c.b, c.a, c.depth, c.stencil, c.numSamples)
                    .chooseConfig(egl, egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY));
            GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
            renderer.onSurfaceCreated(gl, config);
            // The size is fixed at 1080 by 1920, whatever the view's size; GLSurfaceView passes
            // the surface's own size.
            renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
            while (running) {
                renderer.onDrawFrame(gl);
                frames++;
                Thread.sleep(16);
            }
        } catch (Throwable t) {
            failure = t;
            t.printStackTrace();
        }
    }

    void finish() throws InterruptedException {
        running = false;
        join();
    }
}
