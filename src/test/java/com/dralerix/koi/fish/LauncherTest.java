/*
 * Drives the launcher activity under Robolectric by clicking one of its buttons and reading the
 * intent that the shadow recorded as started. For the rate, share and more buttons, each test then
 * removes the active network, clicks again and checks that nothing started and which toast, if
 * any, appeared. A new, fully set-up launcher is built before each test, so no intent queued by an
 * earlier test can be read by a later one.
 */
package com.dralerix.koi.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    LauncherAct launcher;

    @Before
    public void start() {
        // setup() runs the activity through create, start, resume and visible, so its buttons are
        // laid out and can take clicks.
        launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
    }

    private Intent click(int id) {
        launcher.findViewById(id).performClick();
        // Pops the oldest intent the activity started, or gives null when nothing was started, so
        // a null result means the click opened nothing.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo() returns null; all three offline cases
        // depend on this.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void showsFiveButtons() {
        for (int id : new int[]{R.id.set_wallpaper, R.id.settings, R.id.rate, R.id.share, R.id.more}) {
            assertEquals(View.VISIBLE, launcher.findViewById(id).getVisibility());
        }
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperPreview() {
        Intent started = click(R.id.set_wallpaper);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // Only create() is run, because MainActivity finishes inside onCreate after starting the
        // live wallpaper preview.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).create().get();
        assertTrue(main.isFinishing());
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(main, MyWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void settingsStoresTheChoiceInDefaultPreferences() {
        Intent started = click(R.id.settings);
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());

        Setting setting = Robolectric.buildActivity(Setting.class, started).setup().get();
        // The screen holds the four list preferences listpref1 to listpref4, which the wallpaper
        // reads.
        assertEquals(4, setting.getPreferenceScreen().getPreferenceCount());
        ListPreference fish = (ListPreference) setting.findPreference("listpref2");
        // "1" is the value the screen shows before anything has been stored.
        assertEquals("1", fish.getValue());
        fish.setValue("3");
        // The value is read through the launcher's context, which proves the preference screen
        // wrote to the same default preferences file and not one of its own.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(launcher).getString("listpref2", null));
    }

    @Test
    public void rateOpensTheStoreOnlineAndToastsOffline() {
        Intent started = click(R.id.rate);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.dralerix.koi.fish", started.getDataString());

        offline();
        // Offline, the click starts nothing and shows a toast instead.
        assertNull(click(R.id.rate));
        assertEquals(" Enable WiFi or Data ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserOnlineAndNothingOffline() {
        Intent started = click(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(launcher.getString(R.string.app_name)));

        offline();
        assertNull(click(R.id.share));
        // Unlike rate and more, share gives no toast when offline.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void moreAppsOpensThePublisherOnlineAndToastsOffline() {
        Intent started = click(R.id.more);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.apps.example", started.getDataString());

        offline();
        assertNull(click(R.id.more));
        assertEquals(" Enable WiFi or Data ", ShadowToast.getTextOfLatestToast());
    }
}
