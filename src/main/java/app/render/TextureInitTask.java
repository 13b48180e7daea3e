/*
 * Runs on the GL thread to create the skybox program and particle renderer and to generate one
 * cube-map texture name. It then hands that id, the face resource ids and the surface view to
 * BitmapLoadTask.
 */
package app.render;

import android.content.Context;
import android.opengl.GLES20;

import app.particle.GlRenderer;
import app.shader.SkyboxProgram;

/**
 * 纹理渲染任务
 */
public class TextureInitTask implements Runnable {

    public final int[] faceIds;
    public final SceneController scene;

    public TextureInitTask(SceneController sceneController, int[] faceIds) {
        scene = sceneController;
        this.faceIds = faceIds;
    }

    @Override
    public void run() {
        Context mContext = scene.context;
        SceneController.shaderProgram = new SkyboxProgram();
        SceneController.glRenderer = new GlRenderer();
        //生成一个纹理
        int[] temp = new int[1];
        GLES20.glGenTextures(1, temp, 0);
        //绑定
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, temp[0]);
        // The surface view travels with the task so the upload can be queued back to its GL
        // thread.
        new SceneController.BitmapLoadTask().execute(scene.context, temp[0], faceIds, scene.surfaceView);
    }

}
