package app.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.graphics.scene.Body;
import app.util.GlUtil;

/**
 * 灯光模型
 */
public class LightModel extends Body {

    /**
     * Both are reset to zero on every render.
     */
    public volatile float rotationX, rotationY;

    /** Holds the light position in world space, where the light's view looks from. */
    public static final float[] lightPosition = new float[] {5, 4, 3, 1};
    /** Used to hold the transformed position of the light in eye space (after transformation via modelview matrix) */
    public static final float[] transformedLight = new float[4];

    // Model matrix holds a model's orientation and position, converting from model space to world space.
    public float[] modelMatrix = new float[16];
    public static final float[] tempMatrix = new float[16];

    /** Store the view matrix. This can be thought of as our camera.  This matrix transforms world space to eye space. */
    public static float[] viewMatrix = new float[16];

    /** Store the model view matrix. This is used to convert a model space position into eye space. */
    public static final float[] modelViewMatrix = new float[16];

    /** Store the model view projection matrix. */
    public float[] mvpMatrix = new float[16];

    public final float[] lightWorld = new float[4];

    public int programId;

    /**
     * Compiles shaders that draw a fixed white point 10 pixels wide. Construct it only on a thread
     * with a current GL context.
     */
    public LightModel(float x, float y, float z) {
        super("normal", x,y,z,null);
        selected = false;

        ////////////////
        //绘制光源点

        //顶点着色程序
        int vertexShader = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER, "uniform mat4 u_MVPMatrix;      \t\t\n"
                + "attribute vec4 a_Position;\n"
                + "\n"
                + "void main()                    \n"
                + "{                              \n"
                + "\tgl_Position = u_MVPMatrix * a_Position;\n"
                + "    gl_PointSize = 10.0;\n"
                + "}               ");

        int fragmentShader = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;\n"
                + "void main()\n"
                + "{\n"
                + "\tgl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n"
                + "}");

        programId = GlUtil.createProgram(vertexShader, fragmentShader, new String[] { "a_Position" });

        Matrix.setIdentityM(new float[16], 0);

        float[] rotationMatrix = new float[16];
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, this.rotationX, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(rotationMatrix, 0, this.rotationY, 1.0f, 0.0f, 0.0f);
    }

    /**
     * Moves the light and draws it as a point. It writes the static lightPosition,
     * transformedLight and viewMatrix, which every reader shares.
     */
    @Override
    public void render(boolean shadowPass) {
        super.render(shadowPass);

        // The light orbits the origin in the XZ plane at radius 400, with lightAngle as the angle
        // in radians. Its height stays at position.y.
        double time = SceneRenderer.lightAngle;
        double bandRadis = 400;
        //平面运动
        this.position.x = (float) (bandRadis * Math.cos(time));
        this.position.z = (float) (bandRadis * Math.sin(time));

        //////////////////////////////
        SceneRenderer.lightAngle += 0.0005;
        // At 0.0005 radians per render, one orbit (2π) takes about 12,566 renders. Past 359, after
        // roughly 57 orbits, whole turns are taken off, so the light goes on from the same spot.
        if(SceneRenderer.lightAngle > 359.0) {
            SceneRenderer.lightAngle %= 2 * Math.PI;
        }

        //更新灯光的位置
        lightPosition[0] = (float) this.position.x;
        lightPosition[1] = (float) this.position.y;
        lightPosition[2] = (float) this.position.z;

        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.translateM(this.modelMatrix, 0, (float)position.x, (float)position.y, (float)position.z);

        // The model matrix already moves the light's origin to its position.
        Matrix.multiplyMV(lightWorld,0, this.modelMatrix, 0, new float[] {0, 0, 0, 1}, 0);
        // Gives the light in eye space, using the scene's view matrix rather than this class's.
        Matrix.multiplyMV(transformedLight, 0, SceneController.viewMatrix, 0, lightWorld, 0);
        ////////////////////////////

        this.rotationX = 0; this.rotationY = 0;
        float eyeX = lightPosition[0], eyeY = lightPosition[1], eyeZ = lightPosition[2];
        float upY = Config.defaultValue;
        // Writes only this class's static viewMatrix, looking from the light toward (0, upY, 0).
        // SceneController.viewMatrix is not changed.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, 0f, upY, 0f, -lightPosition[0], 0f, -lightPosition[2]);

        //更新相机着色程序
        GLES20.glUseProgram(this.programId);
        // Set program handles. These will later be used to pass in values to the program.
        int mvpMatrixHandle = GLES20.glGetUniformLocation(this.programId, "u_MVPMatrix");
        int positionHandle = GLES20.glGetAttribLocation(this.programId, "a_Position");

        //绘制一个点
        GLES20.glVertexAttrib3f(positionHandle, 0, 0, 0);
        // With the array disabled, the draw reads the constant attribute value set just above as
        // its single vertex, the light's origin, which the model matrix moves to its position.
        GLES20.glDisableVertexAttribArray(positionHandle);

        // Build the model-view-projection matrix for the light point.
        Matrix.multiplyMM(modelViewMatrix, 0, SceneController.viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, SceneController.projectionMatrix, 0, modelViewMatrix, 0);
        // modelViewMatrix is static and shared. From here on it holds the MVP that gets uploaded.
        System.arraycopy(mvpMatrix, 0, modelViewMatrix, 0, 16);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, modelViewMatrix, 0);

        // Draw a point to indicate the light.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }
}
