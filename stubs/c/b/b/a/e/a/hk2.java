// Stand-in for the ads SDK's interstitial delegate (no ad server here): e is null until an ad has
// loaded.
package c.b.b.a.e.a;

import android.os.RemoteException;

public class hk2 {
    public Remote e;

    public static class Remote {
        public boolean l0() throws RemoteException {
            return true;
        }
    }
}
