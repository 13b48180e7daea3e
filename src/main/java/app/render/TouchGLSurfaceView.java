/*
 * GLSurfaceView that holds the tap listener and a touch flag shared with TouchHandler. Once a
 * downward drag sets the flag, TouchHandler ignores moves until a pointer lifts.
 */
package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

/**
 * 触摸GL视图
 */
 public class TouchGLSurfaceView extends GLSurfaceView {

    public TapListener tapListener;
    /**
     * A one-element array, so the flag can change behind the final field.
     */
    public final boolean[] touchState = { false };

    public TouchGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTap(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public interface TapListener {
    }
}
