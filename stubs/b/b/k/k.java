// Stand-in for the ads SDK start-up (no served jar has this name): it does nothing.
package b.b.k;

import android.content.Context;

public class k {
    public static final k i = new k();

    public void m0(Context context) {
    }
}
