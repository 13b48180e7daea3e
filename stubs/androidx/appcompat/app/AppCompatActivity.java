// Stand-in for the compat activity library: a plain Activity that inflates a layout's <fragment>
// element into the Fragment it names.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

public class AppCompatActivity extends Activity {

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        // Only android:name is read and no fragment lifecycle runs; the library also accepts class
        // and attaches fragments through its fragment manager.
        String className = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        try {
            Fragment fragment = (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
            fragment.host = this;
            return fragment.onCreateView(getLayoutInflater(), (android.view.ViewGroup) parent, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build fragment " + className, e);
        }
    }
}
