/*
 * Loads the two stone JPEG textures from internal files in the constructor, with linear filtering
 * for both minification and magnification; construction needs a live GL context.
 */
package com.dralerix.koi.fish;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public class Assets {

    public Texture[] imageTexture = new Texture[2];


    public Assets(){

        imageTexture[0] = new Texture(Gdx.files.internal("assets/stone_1Final.jpg"));
        imageTexture[0].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        imageTexture[1] = new Texture(Gdx.files.internal("assets/stone_2Final.jpg"));
        imageTexture[1].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
}
