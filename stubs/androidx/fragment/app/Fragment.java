// Stand-in for the compat Fragment: the host activity, AppCompatActivity, gives it its context and
// asks it for its view. S and X are lifecycle hooks under the names that the app overrides.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** Set by each lifecycle hook that runs. */
    public boolean mCalled;
    /** The host's context, set by the host activity. */
    public Context host;

    /** No view by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void S() {
        mCalled = true;
    }

    public void X() {
        mCalled = true;
    }

    public Context getContext() {
        return host;
    }
}
