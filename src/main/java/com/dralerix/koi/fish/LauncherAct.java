/*
 * Shows the launcher menu and handles its five buttons: set-wallpaper shows an interstitial ad if
 * one is ready and then opens MainActivity, settings opens Setting, and rate, more and share hand
 * off to the store, a web page or a share target. onCreate starts loading an interstitial through
 * initAdNetwork, and each time an ad is closed a new one is requested. Rate and more show a toast
 * when isNetConnected reports no connection, while share then does nothing.
 */
package com.dralerix.koi.fish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LauncherAct extends Activity {

    private Context context;
    InterstitialAd interstitial;
    /**
     * Ad unit id given to every InterstitialAd that initAdNetwork creates.
     */
    static final String FULLPAGE_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        // Kept for the helper methods, which start activities and toasts through it rather than
        // through this.
        context = this;
        initAdNetwork();
        LinearLayout rate = findViewById(R.id.rate);
        LinearLayout share = findViewById(R.id.share);
        LinearLayout more = findViewById(R.id.more);
        LinearLayout settings = findViewById(R.id.settings);
        LinearLayout set_wallpaper = findViewById(R.id.set_wallpaper);


        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ad only if it has finished loading; startActivity runs either way, so
                // navigation never waits on the ad.
                showAdvertisement();
                Intent i = new Intent(LauncherAct.this, MainActivity.class);
                startActivity(i);

            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LauncherAct.this, Setting.class);
                startActivity(i);

            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });


        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreapps();
            }
        });

    }


    private void initAdNetwork() {
        // Each call replaces interstitial with a new ad object and starts loading it
        // asynchronously.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(FULLPAGE_ID);

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a fresh interstitial after each close, so a later set-wallpaper tap can
                // show another ad.
                initAdNetwork();
            }
        });
    }

    public void moreapps() {
        if (isNetConnected(context)) {
            Intent pubPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apps.example"));
            pubPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(pubPage);
        } else Toast.makeText(context, " Enable WiFi or Data ", Toast.LENGTH_LONG).show();
    }

    public void rate() {
        if (isNetConnected(context)) {
            // The market URI opens the store listing for this app's own package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else Toast.makeText(context, " Enable WiFi or Data ", Toast.LENGTH_LONG).show();
    }

    boolean isNetConnected(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // first; the network must also be available and connected.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected());
    }

    public void showAdvertisement() {
        // If no ad has loaded yet, nothing is shown and no new load is started here.
        if (interstitial.isLoaded()) {
            interstitial.show();

        }
    }

    public void share() {

        if (isNetConnected(context)) {
            Resources res = context.getResources();
            // The subject is a fixed tagline followed by the app name, each on its own line; the
            // text is the store link for this package.
            String appname = "Try this new awesome Game" + "\n" + res.getString(R.string.app_name) + "\n";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appname);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // The chooser lets the user pick the receiving app; without a connection this method
            // returns without any message.
            Intent i = Intent.createChooser(sharingIntent, "Share using");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
