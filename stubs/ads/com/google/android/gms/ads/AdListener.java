// Stand-in for the Google Mobile Ads SDK's AdListener, with only what LauncherAct overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
