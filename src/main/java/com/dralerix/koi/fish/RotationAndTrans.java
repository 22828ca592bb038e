/*
 * Holds one fish's model, animation and swimming path, and computes its offset along an ellipse.
 * The constructor sets up blending and a looping animation, reads the speed preference, and builds
 * a hit polygon from the scaled model size. Each setTranslationAndRot call then advances an angle
 * in degrees and writes the new offset into posUpdate. angleFactorPrefMethod sets the step per
 * call from the "listpref3" preference and runs again when the step decays to zero.
 */
package com.dralerix.koi.fish;

import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class RotationAndTrans {

    float scale, randomX, randomY;
    float xPos, yPos, zPos;
    float y;
    float x;
    float radius;
    public float angle;
    float angle1;
    float angleFactor;
    float angleOnDrawTime;
    BoundingBox box = new BoundingBox();
    /**
     * Unit square corners as x, y pairs, scaled in the constructor into the fish's hit polygon.
     */
    float vertices[] = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    Vector3 fishUpdatedPos = new Vector3();
    Vector3 center = new Vector3();
    Vector3 dimension = new Vector3();
    Vector3 boundPosition = new Vector3();
    Vector3 transformPos = new Vector3();
    Vector3 posUpdate = new Vector3();
    Polygon polygon;
    ModelInstance fishModel;
    AnimationController animationController1;
    boolean b;
    int rnd;
    /**
     * 1 or -1 from rnd; it multiplies the y offset, so a fish with rnd other than 0 circles the
     * other way.
     */
    int factor;


    public RotationAndTrans(int rnd, float initX, float initY, float initZ, float scalingFactor, float randomX, float randomY, ModelInstance fishModel, AnimationController animationController) {
       this.rnd = rnd;
        this.fishModel = fishModel;
        this.randomX = randomX;
        this.randomY = randomY;
        // Turns off face culling and enables alpha blending on the first material.
        this.fishModel.materials.get(0).
                set(IntAttribute.createCullFace(GL20.GL_NONE), new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        animationController1 = animationController;
        // A new controller on this model replaces the one passed in; loop count -1 repeats the
        // first animation forever at speed 2.
        animationController1 = new AnimationController(fishModel);
        animationController1.animate(fishModel.animations.get(0).id, -1, 2f, null, 1f);
        xPos = initX;
        yPos = initY;
        zPos = initZ;
        scale = scalingFactor;
        angleFactorPrefMethod();

        fishModel.calculateBoundingBox(box);
        box.getDimensions(dimension);
        this.fishUpdatedPos = dimension;
        // Matrix4.scl scales the model's transform in place, and fishUpdatedPos is the same object
        // as dimension, so the size is multiplied by the scaled transform.
        this.fishUpdatedPos.mul(fishModel.transform.scl(scale));
        for (int i = 0; i < vertices.length; i++) {
            if (i % 2 == 0) {                               // x coordinates
                vertices[i] = vertices[i] * (fishUpdatedPos.x * 1.3f);
            } else {                                        // y coordinates
                vertices[i] = vertices[i] * (fishUpdatedPos.y * 1.1f);
            }
        }
        polygon = new Polygon(vertices);

        polygon.setOrigin(fishUpdatedPos.x + 0.5f, (fishUpdatedPos.y / 2) + 0.4f);
        if(rnd==0)
            factor = 1;
        else
            factor = -1;
    }

    public void setTranslationAndRot() {

        // After a full turn, a new ellipse height in [3.5, 6.5] is picked.
        if (angle1 > 359) {

            randomY = MathUtils.random(3.5f, 6.5f);
            angle1 = 0;
        }

        // angleFactor decays by 0.005 only while it is at least angle; they start equal, so the
        // first call takes 0.4 to 0.395 and later calls leave it there unless angle changes;
        // reaching 0 reloads it.
        if (angleFactor <= 1.5f) {
            if (angleFactor >= angle) {
                angleFactor -= 0.005f;
                if (angleFactor <= 0) {
                    angleFactorPrefMethod();
                }
            }
        }
        angle1 += angleFactor;
        // Point on an ellipse with radii randomX and randomY; e.g. angle1 = 90 gives x near 0 and
        // y = factor * randomY, while z stays 0.
        posUpdate.x = (float) (Math.cos(angle1 * Math.PI / 180) * randomX);
        posUpdate.y = factor* (float) (Math.sin(angle1 * Math.PI / 180) * randomY);
        posUpdate.z = (float) (Math.cos(angle1 * Math.PI / 180) * 0);
    }

    public void angleFactorPrefMethod() {
        String fish_speed = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.context).getString("listpref3", "1");
        // Step per call in degrees: "1" (the default) gives 0.4, "2" gives 0.6, anything else 0.8;
        // at 0.4 one turn takes about 900 calls.
        if (fish_speed.equalsIgnoreCase("1")) {
            angleFactor = 0.4f;
            angle = 0.4f;
        } else if (fish_speed.equalsIgnoreCase("2")) {
            angleFactor = 0.6f;
            angle = 0.6f;
        } else {
            angleFactor = 0.8f;
            angle = 0.8f;
        }
        PreferenceManager.setDefaultValues(MyWallpaperService.context, R.xml.setting_screen, false);

    }
}
