// Device stand-in: the current EGL context of the display stand-in. Its GL answers the version
// queries libGDX makes when the surface is created; nothing is drawn.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
    private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) return "OpenGL ES 2.0";
                // Other calls draw nothing, and int results are 0.
                return method.getReturnType() == int.class ? 0 : null;
            });

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return gl;
    }
}
