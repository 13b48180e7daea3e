/*
 * Shows the main layout and sends the user to the system live wallpaper chooser, either from the
 * chooseWallpaper button or from any options menu item. On creation it initializes Mobile Ads,
 * builds and loads a banner, and loads an interstitial ad whose listener is given this activity.
 * The activity finishes only when the button's chooser launch, under request code 123, comes back
 * with RESULT_OK.
 */
package com.calrelio.weebworld;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import app.game.InterstitialListener;

public class MainActivity extends AppCompatActivity {
    /**
     * Because the field is static, the interstitial can be reached as MainActivity.interstitialAd
     * without an activity reference. Each onCreate replaces it with a new, freshly loading
     * instance.
     */
    public static InterstitialAd interstitialAd;
    public Context context;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Both fields point at this instance and are set before any ad or listener setup runs.
        context = this;
        activity = this;

        //banner ad
        MobileAds.initialize(this);

        AdView bannerAd = new AdView(context);

        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bannerAd.setId(314);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        Button wallpaperBtn = findViewById(R.id.chooseWallpaper);
        wallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                // Request code 123 tags this launch so onActivityResult can tell it apart from the
                // menu's launch, which uses 0.
                startActivityForResult(intent, 123);
            }

        });

        //interstitialad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // The listener is built with this activity, so interstitial ad events can act on it.
        interstitialAd.setAdListener(new InterstitialListener(this));

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the button's launch (123) with RESULT_OK closes the activity. A cancelled chooser,
        // or a return from the menu's launch (code 0), leaves it open.
        if(requestCode == 123) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is never inspected: every menu item opens the chooser with request
        // code 0, and returning true marks the event as consumed.
        super.onOptionsItemSelected(item);
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivityForResult(intent, 0);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
