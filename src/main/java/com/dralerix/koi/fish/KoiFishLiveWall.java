/*
 * Renders a 3D koi pond live wallpaper with libGDX: create builds the batches, lights and camera
 * and starts model loading, and render polls the loader each frame until LoadAssets.getAssets has
 * built the instances. On the first loaded frame all seven fish are spawned into the parallel
 * rotationAndTrans and instances slots. After that, each frame moves, rotates and animates only
 * the first 3, 5 or 7 fish, per the fish-count setting. Leaves spin slowly, and the ripple-shadow
 * setting chooses between the Ripple effect and a background drawn after a depth-map shadow pass.
 * Taps are ray-cast onto the z = 0 plane to find a touched fish.
 */
package com.dralerix.koi.fish;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;

public class KoiFishLiveWall implements ApplicationListener {

    RotationAndTrans fish1, fish2, fish3, fish4, fish5, fish6, fish7;

    /**
     * Built from fields that are still null here, so every slot starts null until getInstances
     * fills slot j; slot i must hold the motion of instances.get(i).
     */
    RotationAndTrans[] rotationAndTrans = {fish1, fish2, fish3, fish4, fish5, fish6, fish7};


    ModelInstance Fish, shadowFish;
    Environment environment;
    AnimationController anim1, anim2, anim3, anim4, anim5, anim6, anim7;

    CameraInputController camController;
    PerspectiveCamera cam;
    float translation_factor;
    /**
     * instances receives the fish in spawn order 0 to 6, which keeps it parallel to
     * rotationAndTrans.
     */
    float scale = 0.04f;      public Array<ModelInstance> instances = new Array<ModelInstance>();
    BitmapFont font;
    SpriteBatch batch;
    ModelBatch modelBatcher, shadowBatch;
    float angle;
    int fishNo;
    float animationFactor, incrementFactor;
    int rnd;

    DirectionalShadowLight shadowLight;
    String background, no_of_fish, ripple_shadow;
    Ripple ripple;
    ShapeRenderer shape;
    LoadAssets load;
    boolean loading, fishSpawned;
    int objectLenght;
    float scalingFactor;

    MyWallpaperService myWallpaperService;

    SharedPreferences SP;

    /**
     * Points (0,0,0), (1,0,0) and (0,1,0) define the z = 0 plane that touch rays are intersected
     * with.
     */
    Plane plane = new Plane(new Vector3(0, 0, 0), new Vector3(1, 0, 0), new Vector3(0, 1, 0));
    float time;

    public KoiFishLiveWall(MyWallpaperService mywallpaperservice) {
        myWallpaperService = mywallpaperservice;

    }

    @Override
    public void create() {

        font = new BitmapFont();
        batch = new SpriteBatch();
        modelBatcher = new ModelBatch();
        shadowBatch = new ModelBatch();
        load = new LoadAssets();
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.6f, 0.6f, 0.6f, 1f));
        environment.add(new DirectionalLight().set(0.4f, 0.4f, 0.4f, 1f, 100, 100));
        // 800x800 shadow map covering a 10 by 15 unit view with depth 0.1 to 200; the light points
        // almost straight along -z, toward the backgrounds at z = -2.5.
        shadowLight = new DirectionalShadowLight(800, 800, 10, 15, 0.1f, 200f);
        shadowLight.set(0.6f, 0.6f, 0.6f, -0.1f, -.001f, -1f);
        environment.add(shadowLight);
        // Models rendered with this environment then sample the depth map filled in render's
        // shadow pass.
        environment.shadowMap = shadowLight;
        // Portrait 480x800 viewport with a 35 degree field of view, about 18 units in front of the
        // origin; near 1 and far 50 span everything from the leaves at z 1.2 back to the
        // backgrounds.
        cam = new PerspectiveCamera(35, 480, 800);
        cam.position.set(0.13888057f, 0.5832151f, 18.2529f);
        cam.lookAt(0, 0, 0);
        cam.near = 1f;
        cam.far = 50f;
        cam.update();

        // Swapped for a DepthShaderProvider batch, so anything drawn through shadowBatch only
        // writes depth into the shadow map.
        shadowBatch.dispose();
        shadowBatch = new ModelBatch(new DepthShaderProvider());
        ripple = new Ripple();
        SP = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.context);
    }

    /**
     * Puts fish model j (0 to 6) into Fish, builds its RotationAndTrans from fixed per-fish
     * constants and appends the instance, so index j matches in both arrays.
     */
    private void getInstances(int j, int rnd, final float animationFactor) {

        switch (j) {

            case 0:
                this.Fish = load.black_fish;
                scalingFactor = .04f;
                this.rotationAndTrans[0] = new RotationAndTrans(rnd, -5.5f, 0f, -.5f, scalingFactor, 3.5f, 5.5f, Fish, anim1);
                break;

            case 1:
                this.Fish = load.green_fish;
                scalingFactor = .03f;
                this.rotationAndTrans[1] = new RotationAndTrans(rnd, 5f, -1f, 1f, scalingFactor, 3.5f, 6f, Fish, anim1);
                break;

            case 2:
                this.Fish = load.orange_fish;
                scalingFactor = .04f;
                this.rotationAndTrans[2] = new RotationAndTrans(rnd, 1.5f, -4f, 1.1f, scalingFactor, 2.5f, 5f, Fish, anim1);
                break;

           case 3:
                this.Fish = load.red_fish;
                scalingFactor = .03f;
                this.rotationAndTrans[3] = new RotationAndTrans(rnd, -1.5f, 4, -1.0f, scalingFactor, 2.5f, 4.5f, Fish, anim1);
                break;

           case 4:
                this.Fish = load.white_orange_fish;
                scalingFactor = .04f;
                this.rotationAndTrans[4] = new RotationAndTrans(rnd, MathUtils.random(-.5f, .5f), -2.5f, .8f, scalingFactor, 3f, 6.5f, Fish, anim1);
                break;

           case 5:
                this.Fish = load.white_red_fish;
                scalingFactor = .04f;
                this.rotationAndTrans[5] = new RotationAndTrans(rnd, 0, 2.5f, -1.3f, scalingFactor, 3f, 6f, Fish, anim1);
                break;

          case 6:
                this.Fish = load.yellow_fish;
                scalingFactor = .04f;
                this.rotationAndTrans[6] = new RotationAndTrans(rnd, 0, -7.0f, .5f, scalingFactor, 2.5f, 6.5f, Fish, anim1);
                break;
        }

        instances.add(Fish);
        fishSpawned = true;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Read every frame, so a settings change shows on the next frame; "1" is each key's
        // fallback.
        background = SP.getString("listpref1", "1");
        no_of_fish = SP.getString("listpref2", "1");
        ripple_shadow = SP.getString("listpref4", "1");

        // With readAgain false, defaults are written only if they were never applied before, so
        // this per-frame call leaves user choices intact.
        PreferenceManager.setDefaultValues(MyWallpaperService.context, R.xml.setting_screen, false);

        // manager.update() returns true once every queued model has loaded. getAssets then builds
        // the instances and sets load.loaded.
        if (!load.loaded)
            if (load.manager.update()) {
                load.getAssets();
            }

        // Runs on the first frame after loading finishes; all seven fish are built even if fewer
        // are shown, so a later fish-count change only alters how many are drawn.
        if (!fishSpawned && load.loaded) {
            for (int j = 0; j < 7; j++) {
                animationFactor = MathUtils.random(1.0f, 2.5f);
                // 0 or 1; a 1 later adds 180 degrees to this fish's heading.
                rnd = MathUtils.random(0, 1);
                getInstances(j, rnd, animationFactor);
            }
        }
        // number of visible fish chosen in the settings
        if (no_of_fish.equalsIgnoreCase("1")) {
            // Setting "1" shows 3 fish, "2" shows 5 and any other value 7; the touch test uses the
            // same bound.
            objectLenght = 3;
        } else if (no_of_fish.equalsIgnoreCase("2")) {
            objectLenght = 5;
        } else {
            objectLenght = 7;
        }

        if (load.loaded) {
            modelBatcher.begin(cam);
            if (fishSpawned) {
                int i = 0;
                for (i = 0; i < objectLenght; i++) {

                    rotationAndTrans[i].setTranslationAndRot();

                    instances.get(i).transform.setToTranslationAndScaling(
                            rotationAndTrans[i].posUpdate.x + rotationAndTrans[i].xPos * rotationAndTrans[i].factor,
                            rotationAndTrans[i].posUpdate.y + rotationAndTrans[i].yPos,
                            rotationAndTrans[i].posUpdate.z + rotationAndTrans[i].zPos, rotationAndTrans[i].scale,
                            rotationAndTrans[i].scale, rotationAndTrans[i].scale);

                    // The polygon below gets this same angle, so hit tests turn with the model.
                    instances.get(i).transform.rotate(0f, 0f, 1f, rotationAndTrans[i].angle1 * rotationAndTrans[i].factor + (rotationAndTrans[i].rnd * 180));
                    // getTranslation writes into the vector it is given and returns it, so
                    // posUpdate is overwritten with the final position and transformPos is that
                    // same object.
                    rotationAndTrans[i].transformPos = instances.get(i).transform.getTranslation(rotationAndTrans[i].posUpdate);
                    // The hit polygon is offset from that position by fishUpdatedPos.x + 0.4 on x
                    // and by fishUpdatedPos.y / 2 + 0.4 on y.
                    rotationAndTrans[i].polygon.setPosition(rotationAndTrans[i].transformPos.x - (rotationAndTrans[i].fishUpdatedPos.x + .4f), rotationAndTrans[i].transformPos.y - (rotationAndTrans[i].fishUpdatedPos.y / 2 + .4f));
                    rotationAndTrans[i].polygon.setRotation(rotationAndTrans[i].angle1 * rotationAndTrans[i].factor + (rotationAndTrans[i].rnd * 180));

                    rotationAndTrans[i].animationController1.update(Gdx.graphics.getDeltaTime());
                    modelBatcher.render(instances.get(i));
                }

                // Visible leaves are drawn without the environment, and each turns 0.4 degrees
                // about z per frame.
                modelBatcher.render(load.leafInstance);

                load.leafInstance.transform.rotate(0, 0f, 1f, .4f);

                modelBatcher.render(load.green_leaf);

                load.green_leaf.transform.rotate(0, 0f, 1f, .4f);

                modelBatcher.render(load.orange_leaf);

                load.orange_leaf.transform.rotate(0, 0f, 1f, .4f);

                // The z 1.1 copies turn by the same amount every frame, whatever the ripple
                // setting, so their shadows stay aligned with the visible leaves.
                load.leafInstance1.transform.rotate(0, 0f, 1f, .4f);

                load.green_leaf1.transform.rotate(0, 0f, 1f, .4f);

                load.orange_leaf1.transform.rotate(0, 0f, 1f, .4f);

                // Setting "1" draws the ripple, "2" draws the lit background with shadows, and any
                // other value draws neither.
                if (ripple_shadow.equalsIgnoreCase("1")) {
                    ripple.render();
                } else if (ripple_shadow.equalsIgnoreCase("2")) {
                    if (background.equalsIgnoreCase("1"))
                        modelBatcher.render(load.background1, environment);
                    else
                        modelBatcher.render(load.background2, environment);

                    // ModelBatch queues renderables until end, so the background queued above is
                    // drawn at modelBatcher.end, after this pass has filled the shadow map.
                    shadowLight.begin(Vector3.Zero, cam.direction);
                    shadowBatch.begin(shadowLight.getCamera());
                    shadowBatch.render(load.leafInstance1);
                    shadowBatch.render(load.green_leaf1);
                    shadowBatch.render(load.orange_leaf1);
                    for (i = 0; i < objectLenght; i++) {
                        shadowBatch.render(instances.get(i));
                    }
                    shadowBatch.end();
                    shadowLight.end();
                }
            }
            ShapeRenderMethod();
            getTouchOnFish();

            modelBatcher.end();
        }
    }

    private void getTouchOnFish() {

        if (Gdx.input.justTouched()) {
            Ray ray = cam.getPickRay(Gdx.input.getX(), Gdx.input.getY());
            Vector3 intersectionPoint = new Vector3();
            // Every visible fish whose polygon contains the hit point gets angleFactor 1.5, so
            // overlapping fish react together; a ray that misses the plane is ignored.
            if (Intersector.intersectRayPlane(ray, plane, intersectionPoint)) {
                for (int i = 0; i < objectLenght; i++) {
                    if (rotationAndTrans[i].polygon.contains(intersectionPoint.x, intersectionPoint.y))
                        rotationAndTrans[i].angleFactor = 1.5f;
                }
            }
        }
    }

    private void ShapeRenderMethod() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Disposing the manager unloads the models behind every fish, leaf and background
        // instance.
        modelBatcher.dispose();
        shadowBatch.dispose();
        font.dispose();
        batch.dispose();
        shadowLight.dispose();
        load.manager.dispose();
        ripple.dispose();
    }

}
