/*
 * Hosts the koi renderer as a libGDX live wallpaper: onCreate builds the KoiFishLiveWall and
 * publishes the service as a static context, and onCreateApplication starts it with touch events
 * enabled.
 */
package com.dralerix.koi.fish;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class MyWallpaperService extends AndroidLiveWallpaperService {

    public static final String strSharedPrefs = "BGSettings";
    KoiFishLiveWall init;
    static Context context;

    public AndroidApplicationConfiguration createConfig() {
        final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Needed for getTouchOnFish to receive taps on the wallpaper.
        config.getTouchEventsForLiveWallpaper = true;
        return config;
    }

    @Override
    public void onCreate() {
        init = new KoiFishLiveWall(this);
        context = this;
        super.onCreate();
    }

    @Override
    public void onCreateApplication() {
        initialize(init, createConfig());
        super.onCreateApplication();
    }
}
