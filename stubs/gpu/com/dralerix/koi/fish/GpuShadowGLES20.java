// Stands in for the GPU: Robolectric shadow of android.opengl.GLES20 answering as a working
// OpenGL ES 2.0 driver (handles, compile and link status, complete framebuffers, limits and
// strings). It draws nothing, but counts draw calls and framebuffer binds and keeps the textures
// bound since the last reset, so that tests can see what was drawn. gl10() is the GL that the
// renderer callbacks get.
package com.dralerix.koi.fish;

import android.opengl.GLES20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GLES20.class)
public class GpuShadowGLES20 {

    private static int handles;
    public static int draws;
    public static int framebufferBinds;
    public static final List<Integer> boundTextures = new ArrayList<>();

    @Resetter
    public static void reset() {
        draws = 0;
        framebufferBinds = 0;
        boundTextures.clear();
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString")
                        ? glGetString((Integer) args[0]) : null);
    }

    private static void generate(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) names[offset + i] = ++handles;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++handles;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++handles;
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        generate(n, buffers, offset);
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        generate(n, textures, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        generate(n, framebuffers, offset);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        generate(n, renderbuffers, offset);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // The compile status always reads 1, whatever the source, whereas a real driver reports 0
        // for a shader that fails to compile; every other pname reads 0.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        // Always reports complete, even when the attachments are missing, unlike a real driver.
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        boundTextures.add(texture);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        if (framebuffer != 0) framebufferBinds++;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        // Counts the call but rasterises nothing.
        draws++;
    }

}
