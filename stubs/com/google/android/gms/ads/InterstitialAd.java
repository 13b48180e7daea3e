// Stand-in for the ads SDK's interstitial (no ad server here): loading marks it loaded at once and
// tells its listener; showing it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class InterstitialAd {
    public final Delegate delegate = new Delegate();
    public String adUnitId;
    public AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        delegate.ad = new Delegate.LoadedAd();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void show() {
        Log.i("Ads", "interstitial shown: " + adUnitId);
    }

    /** The interstitial's delegate: ad is null until an ad has loaded. */
    public static class Delegate {
        public LoadedAd ad;

        public static class LoadedAd {
            public boolean isLoaded() throws RemoteException {
                return true;
            }
        }
    }
}
