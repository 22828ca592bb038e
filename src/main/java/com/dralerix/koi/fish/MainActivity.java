/*
 * Sends the user to the system live wallpaper picker and closes itself at once; on API 16 and
 * later it preselects MyWallpaperService through the wallpaper component extra, and on older
 * versions it opens the general chooser.
 */
package com.dralerix.koi.fish;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class MainActivity extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // finish only schedules the activity to close after onCreate returns, so startActivity
        // below still runs.
        finish();

        final Intent i = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            String p = MyWallpaperService.class.getPackage().getName();
            String c = MyWallpaperService.class.getCanonicalName();
            i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(p, c));

        } else {

            i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        startActivity(i);
    }
}
