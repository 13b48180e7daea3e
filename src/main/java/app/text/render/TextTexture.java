package app.text.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import app.render.SceneRenderer;
import app.util.GlUtil;

/**
 * Draws a string into a fixed 256x256 ARGB_4444 bitmap, flips it and uploads it. Text past
 * the bitmap edges is clipped.
 */
public class TextTexture {
   public final int[] textureHandle = new int[1];
   public int colorRed = 255;
   public int colorGreen = 255;
   public int colorBlue = 255;
   public int textSize = 12;
   public final Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
   public Rect textBounds = new Rect();
   public final Paint paint = new Paint();
   public final Canvas canvas = new Canvas(this.bitmap);

   public TextTexture(String text) {
      this.textSize = 12;
      this.colorRed = 255;
      this.colorGreen = 255;
      this.colorBlue = 255;
      this.bitmap.eraseColor(0);
      this.paint.setTextSize(this.textSize);
      this.paint.setAntiAlias(true);
      // text must be non-null. Its bounds are measured first so the baseline can be placed.
      this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
      this.paint.setARGB(255, this.colorRed, this.colorGreen, this.colorBlue);
      // The baseline sits at the measured height. For example, bounds top -9 and bottom 3 give
      // height 12, so the glyph spans rows 3 to 15.
      this.canvas.drawText(text, 0.0F, this.textBounds.height(), this.paint);
      // flip vertically before uploading
      Matrix matrix = new Matrix();
      matrix.postScale(1.0F, -1.0F);
      this.textureHandle[0] = GlUtil.loadTexture(Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true));
      // textTexture is static, so each new TextTexture replaces the handle left by the previous
      // one.
      SceneRenderer.textTexture = this.textureHandle[0];
   }
}
