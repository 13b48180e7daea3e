/*
 * Ad listener that, once an interstitial finishes loading, checks the shared
 * MainActivity.interstitialAd through its delegate and shows it if the ad reports it is loaded.
 * The activity passed in is only stored. The other callbacks are empty.
 */
package app.game;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.calrelio.weebworld.MainActivity;

public class InterstitialListener extends AdListener {
	
	public final MainActivity activity;

	public InterstitialListener(MainActivity appCompatActivity) {
		super();
		activity=appCompatActivity;
	}

	@Override
	public void onAdLoaded() {
		InterstitialAd interstitialAd = MainActivity.interstitialAd;
		if (interstitialAd != null) {
			InterstitialAd.Delegate delegate = interstitialAd.delegate;
			boolean loaded = false;
			try {
				// A null delegate ad leaves loaded false. A RemoteException from isLoaded is
				// logged and also leaves it false, so nothing is shown.
				if (delegate.ad != null) {
					loaded = delegate.ad.isLoaded();
				}
			} catch (RemoteException e) {
				Log.w("Ads", "#007 Could not call remote method.", e);
			}
			// show the ad only once it has finished loading
			if (loaded) {
				MainActivity.interstitialAd.show();
			}
		}
	}

	@Override
	public void a() {
		
	}

	@Override
	public void onAdFailedToLoad(int i) {
		
	}

	@Override
	public void e() {
		
	}

	@Override
	public void g() {
		
	}
}
