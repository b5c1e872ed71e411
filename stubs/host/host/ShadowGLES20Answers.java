// Device stand-in: the GPU's answers to the GLES20 queries libGDX makes through AndroidGL20's
// buffer overloads (Robolectric's own shadow answers only some int[] ones). Shaders compile and
// link, buffers get fresh names; nothing is drawn.
package host;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Answers extends ShadowGLES20 {
    private static final AtomicInteger buffers = new AtomicInteger();

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = buffers.incrementAndGet();
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        // Every other name, even GL_VENDOR and GL_RENDERER, gives this one string, unlike real
        // GLES.
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }
}
