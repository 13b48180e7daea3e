/*
 * Builds the cube-map program that draws the sky. The vertex shader uses each cube corner as the
 * lookup direction and outputs xyww, so after the divide by w the depth is always 1 and the sky
 * sits at the far plane behind other geometry.
 */
package app.shader;

import android.opengl.GLES20;

import app.util.GlUtil;

/**
 * Cube-map program: a unit cube around the camera, sampled by direction.
 */
public class SkyboxProgram {
    public final int programId;

    public SkyboxProgram() {
        int vertexShader = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix;\n"
                + "attribute vec3 a_Position;\n"
                + "varying vec3 v_Direction;\n"
                + "void main() {\n"
                + "    v_Direction = a_Position;\n"
                + "    gl_Position = (u_MVPMatrix * vec4(a_Position, 1.0)).xyww;\n"
                + "}");
        int fragmentShader = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;\n"
                + "uniform samplerCube u_Texture;\n"
                + "varying vec3 v_Direction;\n"
                + "void main() {\n"
                + "    gl_FragColor = textureCube(u_Texture, v_Direction);\n"
                + "}");
        // a_Position is bound to location 0 before linking.
        programId = GlUtil.createProgram(vertexShader, fragmentShader, new String[] { "a_Position" });
    }
}
