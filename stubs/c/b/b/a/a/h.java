// Stand-in for the ads SDK's banner view (no ad server here): an empty view that loads nothing.
package c.b.b.a.a;

import android.content.Context;
import android.view.View;

public class h extends View {
    public f adSize;
    public String adUnitId;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(f size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void a(e request) {
    }
}
