// Stand-in for the ads SDK's ad listener (no ad service here): every callback does nothing. a, e
// and g keep the names the app overrides.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void e() {
    }

    public void onAdLoaded() {
    }

    public void g() {
    }
}
