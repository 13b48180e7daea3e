// Stand-in for the ads SDK's interstitial (no ad server here): loading marks it loaded at once and
// tells its listener; showing it only logs.
package c.b.b.a.a;

import android.content.Context;
import android.util.Log;

import c.b.b.a.e.a.hk2;

public class k {
    public final hk2 a = new hk2();
    public String adUnitId;
    public c_2 listener;

    public k(Context context) {
    }

    public void c(String id) {
        adUnitId = id;
    }

    public void b(c_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        a.e = new hk2.Remote();
        if (listener != null) {
            listener.f();
        }
    }

    public void e() {
        Log.i("Ads", "interstitial shown: " + adUnitId);
    }
}
