/*
 * Simulates and draws a water ripple surface, and takes touch input for it through libGDX. A 51 by
 * 51 grid of heights is advanced in fixed time steps by updateWater using two buffers that render
 * swaps. interpolateWater blends them for the current frame, and updateVertices turns the result
 * into texture coordinates shifted by the height slope over a flat mesh. render drives this each
 * frame and picks one of two background textures from a preference. A touch casts a ray from the
 * camera onto the z = 0 plane, and touchSurface pushes the heights down around the hit point.
 */
package com.dralerix.koi.fish;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.InputProcessorLW;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

public class Ripple implements InputProcessorLW {

    /**
     * The grid has WORLD_WIDTH+1 by WORLD_HGT+1 points (51 by 51 = 2601 vertices), which keeps
     * every vertex index within a short for the index buffer.
     */
    static final short WORLD_WIDTH = 50;
    static final short WORLD_HGT = 50;
    static final float inverse_Width=0.02f;         /*   1/WORLD_WIDTH  */
    static final float inverse_Height=0.02f;        /*  1/WORLD_HGT  */
    static final float drop_time = 0.9f;                    /*   smaller : ripples die out faster */
    static final float time_is_ticking = 0.045f;    /*   larger : wave moves slower   */
    /**
     * Height added at the centre of a touch, and also the clamp bound: touched heights are held
     * within [-40, 40].
     */
    public static float displacement_factor = -40f;
    /**
     * Reach of a touch in grid cells; cells at distance radii or more get no displacement.
     */
    public static int radii = 2;
    /**
     * Height buffers indexed [x][y]: updateWater writes curr from last, render swaps them after
     * each step, and intp holds the blend that is drawn.
     */
    float[][] last, curr, intp;
    /**
     * Five floats per vertex: x, y, z position then u, v texture coordinates, in the order of the
     * mesh attributes.
     */
    float[] vertices;
    public float x_offset = 0.0f;
    public static PerspectiveCamera camera;
    ShaderProgram program;
    Mesh mesh;
    /**
     * Plane through three points that all have z = 0, the plane the mesh lies in; touch rays are
     * intersected with it.
     */
    Plane plane = new Plane(new Vector3(), new Vector3(1f, 0, 0), new Vector3(0, 1f, 0));
    Vector3 point = new Vector3();
    public static boolean init = false;
    Sound sound;
    /**
     * Divisor of the neighbour sum in updateWater; 2 gives the plain wave step before drop_time
     * damps it.
     */
    public int n = 2;
    String background;
    SharedPreferences SP;


    public Ripple() {
        create();
    }


    private void create() {

        // With a 90 degree field of view at distance 25 the view spans about 50 units vertically,
        // the size of the grid, from a camera above its middle.
        camera = new PerspectiveCamera(90, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        camera.position.set(25, 25, 25);
        camera.near = 0.1f;
        camera.far = 1000f;
        SP = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.context);
        last = new float[WORLD_WIDTH + 1][WORLD_HGT + 1];
        curr = new float[WORLD_WIDTH + 1][WORLD_HGT + 1];
        intp = new float[WORLD_WIDTH + 1][WORLD_HGT + 1];
        vertices = new float[(WORLD_WIDTH + 1) * (WORLD_HGT + 1) * 5];
        if (mesh == null) {
            // Index count is 6 per cell, 6 * 50 * 50 = 15000; attribute names v_pos and v_tex must
            // match the shader's attributes.
            mesh = new Mesh(false, (WORLD_WIDTH + 1) * (WORLD_HGT + 1),
                    2 * 3 * WORLD_WIDTH * WORLD_HGT, new VertexAttribute(
                    VertexAttributes.Usage.Position, 3, "v_pos"), new VertexAttribute(
                    VertexAttributes.Usage.TextureCoordinates, 2, "v_tex"));

            assets = new Assets();
            // Indices are set once; updateVertices(curr) fills an initial flat surface because new
            // float arrays start at zero.
            createIndices();
            updateVertices(curr);

            loadShader();

        }
        touchPoint = new Vector3();
        Gdx.input.setInputProcessor(this);
    }

    private void loadShader() {
        FileHandle shaderFile = Gdx.files.internal("shader/shader.glsl");
        // One source file holds both stages; the prepended define selects the vertex or fragment
        // section.
        String v = "#define VERTEX \n" + shaderFile.readString();
        String f = "#define FRAGMENT \n" + shaderFile.readString();
        program = new ShaderProgram(v, f);
        if (program.isCompiled()) {
            System.out.println("compiled Successfully");
        } else {
            // If the full shader fails to compile, the lowp variant is loaded instead and its
            // compile log is printed.
            Log.e("TAG", "Loading lowp shader");
            shaderFile = Gdx.files.internal("shader/lowshader.glsl");
            v = "#define VERTEX \n" + shaderFile.readString();
            f = "#define FRAGMENT \n" + shaderFile.readString();
            program = new ShaderProgram(v, f);
            System.out.println(program.getLog());
        }
    }

    public void render() {
        GL20 gl = Gdx.graphics.getGL20();
        camera.update();
        // The value "1", which is also the default, selects imageTexture[1]; any other value
        // selects imageTexture[0].
        background = SP.getString("listpref1", "1");
        processTouch();


        // Fixed-step loop: e.g. stateTime 0.01 plus a 0.1 s frame gives 0.11, which runs two 0.045
        // s steps and leaves 0.02, so the wave speed does not depend on frame rate.
        stateTime += Gdx.graphics.getDeltaTime();

        while (stateTime > time_is_ticking) {

            updateWater();
            // Swap rather than copy: afterwards last holds the newest heights and curr holds the
            // previous step, which the next updateWater overwrites.
            float[][] tmp = curr;
            curr = last;
            last = tmp;
            stateTime -= time_is_ticking;
        }

        // Fraction of the next tick already elapsed; with the 0.02 left in the example above, beta
        // is about 0.44.
        float beta = stateTime / time_is_ticking;
        interpolateWater(beta);
        updateVertices(intp);

        gl.glEnable(GL20.GL_TEXTURE_2D);
        program.begin();
        if (background.equalsIgnoreCase("1"))
            assets.imageTexture[1].bind();

        else
            assets.imageTexture[0].bind();
        PreferenceManager.setDefaultValues(MyWallpaperService.context, R.xml.setting_screen, false);

        program.setUniformMatrix("combined", camera.combined);
        mesh.render(program, GL20.GL_TRIANGLES);
        program.end();

    }

    void ripple() {

    }

    public void processTouch() {

    }

    Vector3 touch = new Vector3();

    /**
     * Because vertex positions equal grid indices, the hit point on the plane is directly in grid
     * units.
     */
    void touchFunc(int x, int y) {
        touch.set(x, y, 0);
        Ray ray = camera.getPickRay(touch.x, touch.y);
        Intersector.intersectRayPlane(ray, plane, point);
        touchSurface(point);

    }

    private void createIndices() {
        int j = 0;
        short[] tfanOrder = new short[2 * 3 * WORLD_WIDTH * WORLD_HGT];
        // Vertices are stored row by row with x fastest, so cell (x, y) starts at index y * 51 +
        // x, the same order updateVertices writes.
        for (short y = 0; y < WORLD_HGT; y++) {
            short vertexIndex = (short) (y * (WORLD_WIDTH + 1));

            for (short x = 0; x < WORLD_WIDTH; x++) {

                tfanOrder[j++] = vertexIndex;
                tfanOrder[j++] = (short) (vertexIndex + 1);
                tfanOrder[j++] = (short) (vertexIndex + (WORLD_WIDTH + 1) + 1);

                tfanOrder[j++] = (short) (vertexIndex + 1);
                tfanOrder[j++] = (short) (vertexIndex + (WORLD_WIDTH + 1) + 2);
                tfanOrder[j++] = (short) (vertexIndex + (WORLD_WIDTH + 1) + 1);

                vertexIndex++;

            }
        }
        mesh.setIndices(tfanOrder);

    }

    private void updateVertices(float[][] curr) {
        int i = 0;
        for (int y = 0; y <= WORLD_HGT; y++) {

            for (int x = 0; x <= WORLD_WIDTH; x++) {
                float vDX = 0, vDY = 0;
                // Interior points shift their texture lookup by the height difference of their
                // neighbours; edge points get no shift. E.g. at x = 10, heights 4 on the left and
                // -4 on the right give vDX = 8 and u = 18 * 0.02 = 0.36 instead of 0.2.
                if (x > 0 && x < WORLD_WIDTH && y > 0 && y < WORLD_HGT) {
                    vDX = curr[x - 1][y] - curr[x + 1][y];
                    vDY = curr[x][y - 1] - curr[x][y + 1];
                }

                vertices[i++] = x;
                vertices[i++] = y;
                vertices[i++] = 0;
                vertices[i++] = (x + vDX) * inverse_Width;
                // v is flipped, so grid row 0 maps to v = 1.
                vertices[i++] = 1 - (y + vDY) * inverse_Height;
            }
        }
        mesh.setVertices(vertices);
    }

    private void updateWater() {
        // propagate the wave from the neighbours of the previous step, then damp it
        for (int y = 0; y < WORLD_HGT + 1; y++) {
            for (int x = 0; x < WORLD_WIDTH + 1; x++) {
                if (x > 0 && x < WORLD_WIDTH && y > 0 && y < WORLD_HGT) {
                    // Two-buffer wave step: the new height is the neighbour sum of last divided by
                    // n, minus the older height still in curr. Border cells are not propagated and
                    // are only damped.
                    curr[x][y] = (last[x - 1][y] + last[x + 1][y] + last[x][y + 1] + last[x][y - 1])
                            / n - curr[x][y];
                }
                // Damping, e.g. a height of 10 becomes 9 after one step and about 3.5 after ten.
                curr[x][y] *= drop_time;
            }
        }
    }

    private void interpolateWater(float beta) {
        for (int y = 0; y < WORLD_HGT; y++) {
            for (int x = 0; x < WORLD_WIDTH; x++) {
                // beta = 0 shows curr, the older step, and beta = 1 shows last, the newest.
                intp[x][y] = beta * last[x][y] + (1 - beta) * curr[x][y];
            }
        }
    }

    private void touchSurface(Vector3 point) {
        // Covers cells from point - radii up to but not including point + radii, clipped to the
        // grid; e.g. point (10.3, 20.0) touches x 8..11 and y 18..21.
        for (int y = Math.max(0, (int) point.y - radii); y < Math.min(
                WORLD_HGT, (int) point.y + radii); y++) {
            for (int x = Math.max(0, (int) point.x - radii); x < Math.min(
                    WORLD_WIDTH, (int) point.x + radii); x++) {
                float pointRadius = (float) Math.sqrt(point.dst2(x, y, 0));
                // Cosine falloff is 1 at the hit point and 0 at distance radii and beyond, since
                // max clips the negative part; at distance 0.3 it is about 0.97, which adds about
                // -38.9.
                float attenutation = Math.max(0,
                        (float) Math.cos((Math.PI / 2) * pointRadius / radii));
                float newHeight = curr[x][y] + displacement_factor * attenutation;
                if (newHeight < displacement_factor)
                    newHeight = displacement_factor;
                else if (newHeight > -displacement_factor)
                    newHeight = -(displacement_factor);
                curr[x][y] = newHeight;
            }
        }
    }


    public void dispose() {
        mesh.dispose();
        program.dispose();
        assets.imageTexture[0].dispose();
        assets.imageTexture[1].dispose();
    }

    public void pause() {
    }

    public void resize(int width, int height) {
        Gdx.gl20.glViewport(0, 0, width, height);
    }

    public void resume() {
    }


    float stateTime;
    Assets assets;
    Vector3 touchPoint;

    int getRandom(int min, int max) {
       // Inclusive range: min 1 and max 3 give Math.random() * 3 in [0, 3), truncated to 1, 2 or
       // 3.
       return (int) (min + (Math.random() * (max - min + 1)));
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Press and release both disturb the surface, so a tap makes a dip at each point;
        // returning false leaves the event unhandled.
        n = 2;
        touchFunc(screenX, screenY);

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        n = 2;
        touchFunc(screenX, screenY);

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void touchDrop(int screenX, int screenY) {

    }

}
