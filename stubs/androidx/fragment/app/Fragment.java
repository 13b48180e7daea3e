// Stand-in for the compat Fragment (its obfuscated members have no served jar): the host activity,
// b.b.k.h, gives it its context and asks it for its view.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** Set by each lifecycle hook that runs. */
    public boolean E;
    /** The host's context, set by the host activity. */
    public Context host;

    /** onCreateView: no view by default. */
    public View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void S() {
        E = true;
    }

    public void X() {
        E = true;
    }

    public Context k() {
        return host;
    }
}
