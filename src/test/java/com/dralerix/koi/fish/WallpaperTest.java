/*
 * Starts MyWallpaperService through the engine lifecycle, then calls AndroidGraphics.onDrawFrame
 * by hand, so each call is one frame of the libGDX app held in service.init. Tests write the four
 * list preferences and check what changes, either in scene state (fish angles, angle factors, the
 * ripple grid) or in the counters of GpuShadowGLES20. Those counters must be reset just before a
 * frame to count only that frame. load() has to run before a test reads fish instances or fish
 * angles.
 */
package com.dralerix.koi.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the wallpaper as Android does and draws frames as the GL thread would, on the GPU
 * stand-in of stubs/gpu.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    MyWallpaperService service;
    WallpaperService.Engine engine;
    AndroidGraphics graphics;
    /**
     * Only glGetString is answered through this GL10; every other call on it returns null.
     */
    GL10 gl = GpuShadowGLES20.gl10();
    KoiFishLiveWall wall;

    @Before
    public void start() {
        service = Robolectric.setupService(MyWallpaperService.class);
        engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.onSurfaceCreated(gl, null);
        // A 480 by 800 surface; screenOf and onScreen assume exactly these sizes.
        graphics.onSurfaceChanged(gl, 480, 800);
        wall = service.init;
    }

    private void set(String key, String value) {
        // commit() writes at once, so the next frame already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString(key, value).commit();
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) graphics.onDrawFrame(gl);
    }

    /** Draws frames until the AssetManager has loaded every model and the fish have spawned. */
    private void load() {
        // A 30 second wall-clock limit, so a load that never completes fails at the assertion
        // instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!wall.load.loaded && System.currentTimeMillis() < end) frames(1);
        assertTrue(wall.load.loaded);
    }

    private int drawsPerFrame() {
        // The counters hold totals since the last reset, so clearing them here makes draws count
        // this one frame.
        GpuShadowGLES20.reset();
        frames(1);
        return GpuShadowGLES20.draws;
    }

    private float[] angles() {
        float[] angles = new float[7];
        for (int i = 0; i < 7; i++) angles[i] = wall.rotationAndTrans[i].angle1;
        return angles;
    }

    /** The system hands touches only to a wallpaper window that is touchable. */
    private void touch(int action, float x, float y) {
        // Reads the engine's private window flags by reflection: if FLAG_NOT_TOUCHABLE were set,
        // the system would deliver no touches, so the test refuses to inject events in that case.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(Vector3 screen) {
        touch(MotionEvent.ACTION_DOWN, screen.x, screen.y);
        touch(MotionEvent.ACTION_UP, screen.x, screen.y);
        // One frame follows, so the app can act on the down and up events before the test checks
        // the result.
        frames(1);
    }

    /** The screen point (origin top left, as touches come) of a point on the z = 0 plane. */
    private Vector3 screenOf(Camera camera, float x, float y) {
        Vector3 screen = camera.project(new Vector3(x, y, 0));
        // project() measures y from the bottom, while touches measure it from the top: a point
        // projected to y = 100 becomes 700.
        screen.y = 800 - screen.y;
        return screen;
    }

    private boolean onScreen(Vector3 screen) {
        // The bounds are strict, so points on the screen edge count as off screen.
        return screen.x > 0 && screen.x < 480 && screen.y > 0 && screen.y < 800;
    }

    @Test
    public void sceneSpawnsSevenFishThatMoveAndLeavesThatTurn() {
        load();
        // Seven instances exist even though the default setting moves only three of them.
        assertEquals(7, wall.instances.size);
        Vector3 before = wall.instances.get(0).transform.getTranslation(new Vector3());
        float angle = wall.rotationAndTrans[0].angle1;
        float leaf = wall.load.leafInstance.transform.getRotation(new Quaternion()).getAngleAround(0, 0, 1);

        frames(10);

        assertNotEquals(before, wall.instances.get(0).transform.getTranslation(new Vector3()));
        // At default speed angle1 rises 0.4 per frame; the fast speed doubles this to 0.8.
        assertEquals(0.4f, (wall.rotationAndTrans[0].angle1 - angle) / 10, 0.01f);
        float turned = wall.load.leafInstance.transform.getRotation(new Quaternion()).getAngleAround(0, 0, 1) - leaf;
        // Adding 360 and then taking the remainder folds a wrap-around into the range: a change of
        // -356 degrees reads as 4.
        assertEquals(4f, (turned + 360) % 360, 0.01f);
    }

    @Test
    public void fishCountAppliesOnTheNextFrame() {
        load();
        float[] before = angles();
        frames(1);
        float[] after = angles();
        // With the default count, only the first three of the seven entries change from frame to
        // frame.
        for (int i = 0; i < 7; i++) assertEquals(i < 3, after[i] != before[i]);
        // three fish, three leaves and the ripple mesh
        assertEquals(7, drawsPerFrame());

        set("listpref2", "3");
        before = angles();
        // The value "3" gives seven fish: seven fish, three leaves and the ripple mesh make 11
        // draws. The new count already applies in this frame, which is why every angle moved.
        assertEquals(11, drawsPerFrame());
        after = angles();
        for (int i = 0; i < 7; i++) assertNotEquals(before[i], after[i], 0f);
    }

    @Test
    public void fastSpeedSetBeforeSpawnDoublesTheStep() {
        set("listpref3", "3");
        load();
        float angle = wall.rotationAndTrans[2].angle1;
        frames(10);
        // Index 2 belongs to one of the three default fish, so it moves from the first frame.
        assertEquals(0.8f, (wall.rotationAndTrans[2].angle1 - angle) / 10, 0.01f);
    }

    @Test
    public void pondEffectShowsRipplesOnTheChosenStoneOrTheStoneWithShadows() {
        load();
        int stone1 = wall.ripple.assets.imageTexture[0].getTextureObjectHandle();
        int stone2 = wall.ripple.assets.imageTexture[1].getTextureObjectHandle();
        drawsPerFrame();
        // boundTextures covers only the frame after the reset: by default the second stone is
        // drawn, and "2" swaps in the first.
        assertTrue(GpuShadowGLES20.boundTextures.contains(stone2));
        assertFalse(GpuShadowGLES20.boundTextures.contains(stone1));

        set("listpref1", "2");
        drawsPerFrame();
        assertTrue(GpuShadowGLES20.boundTextures.contains(stone1));
        assertFalse(GpuShadowGLES20.boundTextures.contains(stone2));
        // Without shadows, nothing binds a framebuffer other than the default one.
        assertEquals(0, GpuShadowGLES20.framebufferBinds);

        set("listpref4", "2");
        // three fish, three leaves and the stone, then three leaves and three fish into the shadow map
        assertEquals(13, drawsPerFrame());
        // The shadow map is rendered into a framebuffer other than the default, so shadows show up
        // as binds to a nonzero framebuffer.
        assertTrue(GpuShadowGLES20.framebufferBinds > 0);
    }

    @Test
    public void tapOnAFishSpeedsItUpAndATapBesideEveryFishDoesNot() {
        load();
        int fish = -1;
        Vector3 aim = null;
        // Fish swim in and out of view, so frames run, for up to 2000, until the centre of one of
        // the three moving fish lies on screen.
        for (int frame = 0; fish < 0 && frame < 2000; frame++) {
            frames(1);
            for (int i = 0; i < 3 && fish < 0; i++) {
                // The centre of the fish polygon's bounding rectangle, in world coordinates on the
                // z = 0 plane.
                Vector2 c = wall.rotationAndTrans[i].polygon.getBoundingRectangle().getCenter(new Vector2());
                Vector3 centre = screenOf(wall.cam, c.x, c.y);
                if (onScreen(centre)) {
                    fish = i;
                    aim = centre;
                }
            }
        }
        assertTrue(fish >= 0);

        tap(aim);
        // A hit sets the factor to 1.5, and it starts to fall back on the very next frame.
        assertEquals(1.5f, wall.rotationAndTrans[fish].angleFactor, 0.01f);
        frames(1);
        assertTrue(wall.rotationAndTrans[fish].angleFactor < 1.5f);

        Vector3 beside = null;
        // Searches x from -3 to 3 and y from -5 to 5 in steps of 0.5 for a 1 by 1 square that
        // overlaps no fish's bounding rectangle.
        for (float x = -3; x <= 3 && beside == null; x += 0.5f) {
            for (float y = -5; y <= 5 && beside == null; y += 0.5f) {
                boolean clear = true;
                for (int i = 0; i < 3; i++) {
                    clear &= !wall.rotationAndTrans[i].polygon.getBoundingRectangle()
                            .overlaps(new Rectangle(x - 0.5f, y - 0.5f, 1, 1));
                }
                if (clear) beside = screenOf(wall.cam, x, y);
            }
        }
        float[] before = new float[3];
        for (int i = 0; i < 3; i++) before[i] = wall.rotationAndTrans[i].angleFactor;
        tap(beside);
        // The check uses <= because each factor may fall back between the two taps but must not
        // rise from this tap.
        for (int i = 0; i < 3; i++) assertTrue(wall.rotationAndTrans[i].angleFactor <= before[i]);
    }

    @Test
    public void touchOnTheWaterRaisesARippleThatSpreads() throws InterruptedException {
        load();
        // The tap at the ripple camera's world point (25, 25) must disturb grid cell [25][25].
        tap(screenOf(Ripple.camera, 25, 25));
        assertTrue(wall.ripple.curr[25][25] != 0 || wall.ripple.last[25][25] != 0);
        // A cell six columns away stays zero just after the tap.
        assertEquals(0, wall.ripple.curr[25][31], 0f);

        for (int i = 0; i < 10; i++) {
            // The ten frames are spaced 50 ms apart, so the spread gets about half a second of
            // real time as well as ten updates.
            Thread.sleep(50);
            frames(1);
        }
        assertTrue(wall.ripple.curr[25][31] != 0 || wall.ripple.last[25][31] != 0);
    }
}
