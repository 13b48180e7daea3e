package c.b.b.a.b.l;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import app.util.GlUtil;
import util.XmlUtils;

import org.w3c.dom.NamedNodeMap;

/**
 * Texture, shader, file and XML helpers.
 */
public class d {

    /**
     * Texture from a drawable; returns its GL id. Needs a current GL context.
     */
    public static int I(Context context, int resId, boolean flip) {
        return J(GlUtil.decodeBitmap(flip, context.getResources(), resId, 512, 512));
    }

    /**
     * GL texture from a bitmap; returns its id. Needs a current GL context.
     */
    public static int J(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /**
     * The largest power-of-two sample size that keeps both sides at least the requested size.
     */
    public static int b(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static int i(int type, String source) {
        return GlUtil.compileShader(type, source);
    }

    public static int j(int vertexShader, int fragmentShader, String[] attributes) {
        return GlUtil.createProgram(vertexShader, fragmentShader, attributes);
    }

    /**
     * A writable scratch folder, ending in '/'.
     */
    public static String w(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/";
    }

    public static String q(NamedNodeMap attributes, String name) {
        return XmlUtils.getAttribute(attributes, name);
    }

    public static void p2(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
