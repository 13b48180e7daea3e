/*
 * Runs on the GL thread once the six face bitmaps are decoded. It binds the cube-map texture under
 * the skybox program and uploads each bitmap to its face. It then sets linear filtering and edge
 * clamping, recycles the bitmaps, and publishes the id in SceneController.textureId.
 * SceneController.shaderProgram must already exist, which TextureInitTask ensures before loading
 * starts.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 *	纹理上传GPU
 */
public class TextureUploadTask implements Runnable {

    public final Bitmap[] faceBitmaps;
    public final int textureId;

    public TextureUploadTask(SceneController.BitmapLoadTask bitmapLoadTask, int textureId, Bitmap[] faceBitmaps) {
        this.textureId = textureId;
        this.faceBitmaps = faceBitmaps;
    }

    @Override
    public void run() {
        //使用着程序
        GLES20.glUseProgram(SceneController.shaderProgram.programId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureId);
        //纹理
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // faceBitmaps must be ordered -X, +X, -Y, +Y, -Z, +Z, matching the order of the face ids
        // given to TextureInitTask.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, faceBitmaps[0], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, faceBitmaps[1], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, faceBitmaps[2], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, faceBitmaps[3], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, faceBitmaps[4], 0);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, faceBitmaps[5], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Recycling comes only after all six uploads, which copy the pixels into GL memory; each
        // element must be non-null here.
        for( Bitmap bmp : faceBitmaps) {
            bmp.recycle();
        }

        //渲染完成
        SceneController.textureId = textureId;
    }

}
