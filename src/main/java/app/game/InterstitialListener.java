package app.game;

import android.os.RemoteException;

import c.b.b.a.a.c_2;
import c.b.b.a.a.k;
import c.b.b.a.b.l.d;
import c.b.b.a.e.a.hk2;

import com.calrelio.weebworld.MainActivity;

public class InterstitialListener extends c_2 {
	
	public final MainActivity activity;

	public InterstitialListener(MainActivity appCompatActivity) {
		super();
		activity=appCompatActivity;
	}

	@Override
	public void f() {
		// Read from the static field; a null field skips the whole check.
		k interstitialAd = MainActivity.interstitialAd;
		if (interstitialAd != null) {
			hk2 delegate = interstitialAd.a;
			boolean loaded = false;
			try {
				// A null delegate or a RemoteException leaves loaded false, so nothing is shown.
				if (delegate.e != null) {
					loaded = delegate.e.l0();
				}
			} catch (RemoteException e) {
				d.p2("#007 Could not call remote method.", e);
			}
			// show the ad only once it has finished loading
			if (loaded) {
				MainActivity.interstitialAd.e();
			}
		}
	}

	@Override
	public void a() {
		
	}

	@Override
	public void b(int i) {
		
	}

	@Override
	public void e() {
		
	}

	@Override
	public void g() {
		
	}
}
