/*
 * Builds the point-sprite shader program for particles and caches every uniform and attribute
 * location in final fields, so draw code can bind its data without further lookups. The vertex
 * shader moves each point from its start along its velocity by its age and fades its color as it
 * ages. The fragment shader tints the sprite texture by that color. Must be constructed on a
 * thread with a current GL context.
 */
package app.shader;

import android.opengl.GLES20;

import app.util.GlUtil;

/**
 * Points that fly along their velocity from their start, fade with age and are textured with the
 * kind's sprite.
 */
public class ParticleProgram {
    public final int programId;
    public final int matrixLocation, timeLocation, textureLocation;
    public final int positionLocation, colorLocation, velocityLocation, startTimeLocation,
            elapsedTimeLocation, decayLocation, scaleLocation;

    public ParticleProgram() {
        // Age is u_Time minus the start time plus an elapsed offset. For example, u_Time 3, start
        // 1 and elapsed 0.5 give age 2.5, and decay 0.2 then gives fade 1 - 0.5 = 0.5, which
        // reaches 0 at age 5 and is clamped there. Point size divides by clip w, so a scale of 40
        // at w 4 draws 10 pixels.
        int vertexShader = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_Matrix;\n"
                + "uniform float u_Time;\n"
                + "attribute vec3 a_Position;\n"
                + "attribute vec3 a_Color;\n"
                + "attribute vec3 a_Velocity;\n"
                + "attribute float a_StartTime;\n"
                + "attribute float a_ElapsedTime;\n"
                + "attribute float a_Decay;\n"
                + "attribute float a_Scale;\n"
                + "varying vec3 v_Color;\n"
                + "varying float v_Fade;\n"
                + "void main() {\n"
                + "    float age = u_Time - a_StartTime + a_ElapsedTime;\n"
                + "    v_Color = a_Color;\n"
                + "    v_Fade = clamp(1.0 - age * a_Decay, 0.0, 1.0);\n"
                + "    gl_Position = u_Matrix * vec4(a_Position + a_Velocity * age, 1.0);\n"
                + "    gl_PointSize = a_Scale / gl_Position.w;\n"
                + "}");
        // Color alpha is fixed at 1, so any transparency comes from the sprite's own alpha.
        int fragmentShader = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;\n"
                + "uniform sampler2D u_TextureUnit;\n"
                + "varying vec3 v_Color;\n"
                + "varying float v_Fade;\n"
                + "void main() {\n"
                + "    gl_FragColor = vec4(v_Color * v_Fade, 1.0) * texture2D(u_TextureUnit, gl_PointCoord);\n"
                + "}");
        // No attribute names are bound before linking, so GL assigns the locations that are
        // queried below.
        programId = GlUtil.createProgram(vertexShader, fragmentShader, null);

        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        timeLocation = GLES20.glGetUniformLocation(programId, "u_Time");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        colorLocation = GLES20.glGetAttribLocation(programId, "a_Color");
        velocityLocation = GLES20.glGetAttribLocation(programId, "a_Velocity");
        startTimeLocation = GLES20.glGetAttribLocation(programId, "a_StartTime");
        elapsedTimeLocation = GLES20.glGetAttribLocation(programId, "a_ElapsedTime");
        decayLocation = GLES20.glGetAttribLocation(programId, "a_Decay");
        scaleLocation = GLES20.glGetAttribLocation(programId, "a_Scale");
    }
}
