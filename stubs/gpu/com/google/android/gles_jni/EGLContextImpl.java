// Stands in for the GPU: an EGL context without Android's native GL binding. Under Robolectric
// this class lives outside the sandbox, so it hands out no GL; the renderer callbacks get theirs
// from GpuShadowGLES20.gl10().
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
