/*
 * Queues the scene's twelve models in an AssetManager on construction and, once loading completes,
 * turns them into ModelInstance fields read by KoiFishLiveWall. The caller must poll
 * manager.update() until it returns true before calling getAssets, because manager.get only
 * returns assets that have finished loading. getAssets builds two backgrounds, seven fish and two
 * instances of each of the three leaf models, then sets loaded, which the renderer checks before
 * touching any instance.
 */
package com.dralerix.koi.fish;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;

public class LoadAssets {

    ModelInstance orange_fish, black_fish, green_fish, red_fish,white_orange_fish,white_red_fish,yellow_fish;
    ModelInstance background1, background2;
    float angle,scale=.04f;
    /**
     * False until getAssets finishes; the renderer uses it to skip drawing and spawning.
     */
    boolean loaded;
    ModelInstance leafInstance,leafInstance1,green_leaf,green_leaf1,orange_leaf,orange_leaf1;
    AssetManager manager;

    public LoadAssets(){
        loaded=false;
        // load only queues files; the actual loading happens step by step in manager.update().
        manager = new AssetManager();

        manager.load("assets/Koi_fish_stone_plateform_1.g3db", Model.class);
        manager.load("assets/Koi_fish_stone_plateform_2.g3db", Model.class);

        manager.load("assets/black_koi4.g3db",Model.class);
        manager.load("assets/green_koi.g3db",Model.class);
        manager.load("assets/orange_koi.g3db",Model.class);
        manager.load("assets/Red_koi.g3db",Model.class);
        manager.load("assets/white_orange_koi.g3db",Model.class);
        manager.load("assets/white_red_koi.g3db",Model.class);
        manager.load("assets/yellow_koi.g3db",Model.class);
        manager.load("assets/Leaf_1.g3db",Model.class);
        manager.load("assets/Leaf_2.g3db",Model.class);
        manager.load("assets/Leaf_3.g3db",Model.class);
    }

    public void getAssets(){
        // background1 comes from the second platform file and background2 from the first; the
        // renderer maps background setting "1" to background1.
        background1 = new ModelInstance(manager.get("assets/Koi_fish_stone_plateform_2.g3db", Model.class));
        background2 = new ModelInstance(manager.get("assets/Koi_fish_stone_plateform_1.g3db", Model.class));

        black_fish=new ModelInstance(manager.get("assets/black_koi4.g3db",Model.class));
        green_fish=new ModelInstance(manager.get("assets/green_koi.g3db",Model.class));
        orange_fish=new ModelInstance(manager.get("assets/orange_koi.g3db",Model.class));
        red_fish=new ModelInstance(manager.get("assets/Red_koi.g3db",Model.class));
        white_orange_fish=new ModelInstance(manager.get("assets/white_orange_koi.g3db",Model.class));
        white_red_fish=new ModelInstance(manager.get("assets/white_red_koi.g3db",Model.class));
        yellow_fish=new ModelInstance(manager.get("assets/yellow_koi.g3db",Model.class));
        // Both backgrounds sit 2.5 units behind the origin, well behind the leaves at z 1.1 and
        // 1.2.
        background1.transform.setToTranslation(0, 0, -2.5f);
        background2.transform.setToTranslation(0, 0, -2.5f);

        leafInstance = new ModelInstance(manager.get("assets/Leaf_1.g3db",Model.class));
        // Visible leaf: face culling is off so both sides draw, and alpha blending lets
        // transparent parts show the scene behind.
        leafInstance.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE),new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        leafInstance.transform.translate(1f,2.5f,1.2f);

        // Second copy of the same leaf, 0.1 nearer the background and without blending; the
        // renderer draws these copies only in the shadow depth pass.
        leafInstance1 = new ModelInstance(manager.get("assets/Leaf_1.g3db",Model.class));
        leafInstance1.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE));
        leafInstance1.transform.translate(1f,2.5f,1.1f);

        // Same pattern for Leaf_3 and Leaf_2: a blended visible leaf at z 1.2 and an unblended
        // shadow copy at z 1.1, at the same x and y.
        green_leaf= new ModelInstance(manager.get("assets/Leaf_3.g3db",Model.class));
        green_leaf.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE),new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        green_leaf.transform.translate(-1f,-1.5f,1.2f);

        green_leaf1= new ModelInstance(manager.get("assets/Leaf_3.g3db",Model.class));
        green_leaf1.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE));
        green_leaf1.transform.translate(-1f,-1.5f,1.1f);

        orange_leaf= new ModelInstance(manager.get("assets/Leaf_2.g3db",Model.class));
        orange_leaf.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE),new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        orange_leaf.transform.translate(1.5f,-3f,1.2f);

        orange_leaf1= new ModelInstance(manager.get("assets/Leaf_2.g3db",Model.class));
        orange_leaf1.materials.get(0).set(IntAttribute.createCullFace(GL20.GL_NONE));
        orange_leaf1.transform.translate(1.5f,-3f,1.1f);

        // Set last, so a caller that sees loaded as true can rely on every instance field being
        // assigned.
        loaded = true;
    }

}
