package com.dralerix.koi.fish;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. The list preferences are stored in the default shared preferences, where the
 * wallpaper reads them.
 */
public class Setting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_screen);
    }
}
