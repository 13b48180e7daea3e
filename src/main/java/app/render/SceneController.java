/*
 * Holds camera state for a GL scene and static matrices shared with LightModel and TouchHandler,
 * and loads the six faces of a skybox cube map. Loading runs in three steps: TextureInitTask
 * creates the texture name and starts BitmapLoadTask, which decodes the face bitmaps in the
 * background. When decoding finishes, BitmapLoadTask queues TextureUploadTask onto the view's GL
 * thread to upload them. The static textureId stays -1 until that upload has run.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;

import app.graphics.scene.Body;
import app.math.Vector3;
import app.particle.GlRenderer;
import app.shader.SkyboxProgram;
import app.util.GlUtil;

public class SceneController {

    /**
     * Static, so one copy serves every instance; LightModel reads viewMatrix and projectionMatrix,
     * and TouchHandler reads entries 2, 6 and 10 of modelMatrix.
     */
    public static final float[] projectionMatrix = new float[16];
    public static final float[] viewMatrix = new float[16];
    public static final float[] modelMatrix = new float[16];

    public Context context;
    public GLSurfaceView surfaceView;
    //自动旋转
    public boolean autoRotate = true;
    //视点位置
    public Vector3 position = new Vector3();
    public Vector3 lookTarget = new Vector3();
    public final Vector3 upVector = new Vector3(0,1,0);

    //相机
    public final Vector3 cameraEye = new Vector3(0,0,0);
    public float distance = 10.0f;

    public Body model = null;
    //缩放，监听视点
    public float zoom = 2.0f;
    public float pitch = 0.0f, yaw = 0.0f;
    // set by GameRenderer; no code tells their effect
    public float initMaxZoomOutLimit;
    public boolean parallelLock, radialLock;

    public boolean dragging = false;
    public boolean pinching = false;

    //临时参数
    public final Vector3 tempEye = new Vector3();
    public final Vector3 tempTarget = new Vector3();
    public final Vector3 tempUp = new Vector3();

    public static SkyboxProgram shaderProgram;
    public static GlRenderer glRenderer;

    public static int textureId = -1;

    public SceneController(Context context, GLSurfaceView glView, float eyeX, float eyeY, float eyeZ) {
        this.context = context;
        surfaceView = glView;
        cameraEye.x = eyeX;
        cameraEye.y = eyeY;
        cameraEye.z = eyeZ;
    }

    public static class BitmapLoadTask extends AsyncTask<Object, Void, Object[]> {

        @Override
        public Object[] doInBackground(Object[] params) {
            Context context = (Context) params[0];
            int textureId = (Integer) params[1];
            int[] faceIds = (int[]) params[2];
            GLSurfaceView glView = (GLSurfaceView) params[3];
            if (faceIds == null || context == null) return null;

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            Bitmap[] faceBitmaps = new Bitmap[6];
            // faceIds must hold at least six ids, one per cube face, in the order
            // TextureUploadTask uploads them.
            for (int i = 0; i < 6; i++) {
                faceBitmaps[i] = GlUtil.decodeBitmap(false, context.getResources(), faceIds[i], 200, 200);
            }
            return new Object[] { faceBitmaps, textureId, glView };
        }

        @Override
        public void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            Object[] data = result;
            if (data != null) {
                Bitmap[] faceBitmaps = (Bitmap[]) data[0];
                int textureId = (Integer) data[1];
                GLSurfaceView glView = (GLSurfaceView) data[2];
                // The upload is queued on the view's GL thread because GL calls only work on the
                // thread that owns the context.
                glView.queueEvent(new TextureUploadTask(this, textureId, faceBitmaps));
            }
        }
    }

}
