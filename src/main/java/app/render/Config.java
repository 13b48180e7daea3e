/*
 * Static settings; defaultValue is the height of the touch-drag plane and of the point the light
 * looks at.
 */
package app.render;

import android.os.Environment;

public class Config {
    public static float defaultValue = -1;
    public static String uuid = "000";
    public static boolean enabled = false;

    static {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
