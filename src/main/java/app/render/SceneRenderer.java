/*
 * The GL thread calls onSurfaceCreated for each new surface. It builds the shadow framebuffer,
 * compiles the actor program, rebuilds the scene and restarts the simulation thread over the same
 * bodies list. onSurfaceChanged then sets the viewport and both perspective projections, and
 * onDrawFrame runs every frame. Matrices and GL handles pass between steps through static fields
 * here and in SceneController, LightModel and DepthMapRenderer, so the order inside onDrawFrame
 * matters: camera, light, shadow pass, sky box, bodies, overlays, cleanup. The frame ends by
 * waking a thread waiting on simulation.lock.
 */
package app.render;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import app.audio.AudioManager;
import app.elnetix.sim.ElneTixSim;
import app.graphics.scene.Body;
import app.graphics.scene.TriangleMesh;
import app.sensor.AccelerometerListener;
import app.shader.ParticleProgram;
import app.shadow.DepthMapRenderer;
import app.util.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the scene: camera on the followed body, orbiting light, shadow map, sky box, actors and
 * overlay lines, and drives the simulation once a frame.
 */
public class SceneRenderer implements GLSurfaceView.Renderer {

    public enum Mode { Play, Grab }

    public enum GameState { Playing, GameOver }

    /** Either a Mode or a GameState; nothing in the game sets it. */
    public static Enum<?> state;

    public static boolean enableVertexCache;
    /** Particle textures of the Heart, Poop and Smoke kinds. */
    public static int heartTexture, poopTexture, smokeTexture;
    /** Texture id of the latest TextTexture. */
    public static int textTexture;
    /** The light's orbit angle in radians. */
    public static double lightAngle;
    /** Simulated time of one simulation pass. */
    public static double timeStep = 0.01;
    /** Inverse of projection times view: clip space to world space. */
    public static final float[] unprojectMatrix = new float[16];
    /**
     * Scratch matrix shared by the projection-view product, the sky box MVP and the overlay
     * products; each use overwrites it within the frame.
     */
    public static final float[] tempMatrix = new float[16];
    /**
     * Locations in mainProgram, looked up in onSurfaceCreated and so valid only for the current
     * surface.
     */
    public static int mainProgram, positionAttrLoc, normalAttrLoc, mvMatrixLoc, shadowProjLoc,
            lightPosLoc, shadowSamplerLoc, mvpMatrixLoc;
    public static ParticleProgram particleProgram;

    /**
     * Side length in pixels of the square shadow texture and its depth renderbuffer, and also the
     * viewport size of the shadow pass.
     */
    public static final int SHADOW_MAP_SIZE = 1024;

    public final Context appContext;
    public final GLSurfaceView glView;
    public final AudioManager audioManager;
    /** No caller tells what it means; kept as given. */
    public final boolean option;
    public final AccelerometerListener accelerometer;

    public SceneController world;
    public LightModel light;
    public DepthMapRenderer depthMap;
    public Body followTarget;
    /**
     * The list object is final and handed to each new simulation, so the simulation and the frame
     * loop always work on this same list.
     */
    public final ArrayList<Body> bodies = new ArrayList<>();
    public final ArrayList<TriangleMesh> overlays = new ArrayList<>();
    /** Sky box faces in the order -X, +X, -Y, +Y, -Z, +Z. */
    public int[] cubeMapResourceIds;

    public ElneTixSim simulation;
    public ElneTixSim.SimThread simThread;

    /**
     * Screen size, kept so the viewport can be restored after the shadow pass.
     */
    public int width = 1, height = 1;
    /**
     * Yaw-then-pitch rotation, rebuilt every frame.
     */
    public final float[] cameraRotation = new float[16];
    /**
     * The world position turned by cameraRotation; its w is 0.
     */
    public final float[] cameraOffset = new float[4];
    /**
     * View matrix with its translation zeroed, for the sky box.
     */
    public final float[] skyboxMatrix = new float[16];
    /**
     * Holds 36 positions, three per triangle, expanded from eight corners so the sky box draws
     * with glDrawArrays and no index buffer.
     */
    public final FloatBuffer skyboxVertices;

    public SceneRenderer(Context context, GLSurfaceView glView, boolean option, AudioManager audioManager) {
        appContext = context;
        this.glView = glView;
        this.option = option;
        this.audioManager = audioManager;
        accelerometer = new AccelerometerListener(context);

        // the twelve triangles of a cube around the camera
        float[] corners = { -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, 1, -1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1, 1 };
        int[] faces = { 0, 1, 2, 0, 2, 3, 4, 6, 5, 4, 7, 6, 0, 4, 5, 0, 5, 1,
                3, 2, 6, 3, 6, 7, 0, 3, 7, 0, 7, 4, 1, 5, 6, 1, 6, 2 };
        // 36 corner references times 3 floats times 4 bytes makes 432 bytes.
        skyboxVertices = ByteBuffer.allocateDirect(faces.length * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // After the puts, the buffer position sits at the end, so it is reset to 0 before GL reads
        // from it.
        for (int corner : faces) {
            // Copies the three floats of one corner; corner 5 reads corners[15] to [17], which is
            // (1, -1, 1).
            skyboxVertices.put(corners, corner * 3, 3);
        }
        ((Buffer) skyboxVertices).position(0);
    }

    /**
     * Base setup: the world and the light, with no actors yet.
     */
    public void initScene() {
        // Creates a fresh world and light and empties both lists, so a new surface drops any
        // actors added before it.
        world = new SceneController(appContext, glView, 0, 0, 0);
        light = new LightModel(0, 300, 0);
        bodies.clear();
        overlays.clear();
    }

    public void addActor(Body body) {
        // There is no duplicate check, so a body added twice is drawn twice in each pass.
        bodies.add(body);
    }

    /**
     * Perspective divide in place; w itself is kept, and w = 0 gives infinities or NaN. For
     * example, (2, 4, 6, 2) becomes (1, 2, 3, 2).
     */
    public void divideByW(float[] vector) {
        vector[0] /= vector[3];
        vector[1] /= vector[3];
        vector[2] /= vector[3];
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // shadow map: depth packed into an RGBA texture, drawn through its own framebuffer
        depthMap = new DepthMapRenderer(SHADOW_MAP_SIZE, SHADOW_MAP_SIZE);
        DepthMapRenderer.shadowPositionHandle = glGetAttribLocation(DepthMapRenderer.shadowProgram, "a_ShadowPosition");
        DepthMapRenderer.shadowFrameBuffers = new int[1];
        DepthMapRenderer.shadowTextures = new int[1];
        int[] depthBuffer = new int[1];
        // Generates one framebuffer, one depth renderbuffer and one texture; depth is stored as
        // colour in the texture, which the fragment shader's unpack reads back.
        glGenFramebuffers(1, DepthMapRenderer.shadowFrameBuffers, 0);
        glGenRenderbuffers(1, depthBuffer, 0);
        glGenTextures(1, DepthMapRenderer.shadowTextures, 0);
        glBindTexture(GL_TEXTURE_2D, DepthMapRenderer.shadowTextures[0]);
        // Null data only allocates storage for 1024 by 1024 RGBA texels.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, SHADOW_MAP_SIZE, SHADOW_MAP_SIZE, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        // Nearest filtering keeps packed depth bytes from being blended between texels, which
        // would produce meaningless depths.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        // Clamping keeps lookups at the border from wrapping to the opposite edge.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // Attaches the texture as the colour target and the 16-bit renderbuffer as depth, so the
        // shadow pass is depth-tested while it writes into the texture.
        glBindFramebuffer(GL_FRAMEBUFFER, DepthMapRenderer.shadowFrameBuffers[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, DepthMapRenderer.shadowTextures[0], 0);
        glBindRenderbuffer(GL_RENDERBUFFER, depthBuffer[0]);
        glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, SHADOW_MAP_SIZE, SHADOW_MAP_SIZE);
        glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depthBuffer[0]);
        // Rebinds the default framebuffer so later draws go to the screen.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        // textured, lit and shadowed program of the actors
        int vertexShader = GlUtil.compileShader(GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix;\n"
                + "uniform mat4 u_MVMatrix;\n"
                + "uniform mat4 u_ShadowProjMatrix;\n"
                + "attribute vec4 a_Position;\n"
                + "attribute vec3 a_Normal;\n"
                + "attribute vec2 a_TexCoordinate;\n"
                + "varying vec3 v_Position;\n"
                + "varying vec3 v_Normal;\n"
                + "varying vec2 v_TexCoordinate;\n"
                + "varying vec4 v_ShadowCoord;\n"
                + "void main() {\n"
                + "    v_Position = vec3(u_MVMatrix * a_Position);\n"
                + "    v_Normal = vec3(u_MVMatrix * vec4(a_Normal, 0.0));\n"
                + "    v_TexCoordinate = a_TexCoordinate;\n"
                + "    v_ShadowCoord = u_ShadowProjMatrix * a_Position;\n"
                + "    gl_Position = u_MVPMatrix * a_Position;\n"
                + "}");
        // The shadow coordinate is mapped from -1..1 to 0..1, so 0 becomes 0.5. Outside the unit
        // square nothing is shadowed; inside it, the colour is halved when the stored depth is
        // more than 0.005 nearer the light. Diffuse light never drops below 0.3, and u_UseColor 1
        // replaces the texture with a fixed grey.
        int fragmentShader = GlUtil.compileShader(GL_FRAGMENT_SHADER,
                "precision mediump float;\n"
                + "uniform vec3 u_LightPos;\n"
                + "uniform sampler2D u_Texture;\n"
                + "uniform sampler2D u_ShadowTexture;\n"
                + "uniform int u_UseColor;\n"
                + "varying vec3 v_Position;\n"
                + "varying vec3 v_Normal;\n"
                + "varying vec2 v_TexCoordinate;\n"
                + "varying vec4 v_ShadowCoord;\n"
                + "float unpack(vec4 depth) {\n"
                + "    return dot(depth, vec4(1.0 / (256.0 * 256.0 * 256.0), 1.0 / (256.0 * 256.0), 1.0 / 256.0, 1.0));\n"
                + "}\n"
                + "void main() {\n"
                + "    vec3 shadow = v_ShadowCoord.xyz / v_ShadowCoord.w * 0.5 + 0.5;\n"
                + "    float lit = 1.0;\n"
                + "    if (shadow.x > 0.0 && shadow.x < 1.0 && shadow.y > 0.0 && shadow.y < 1.0\n"
                + "            && unpack(texture2D(u_ShadowTexture, shadow.xy)) < shadow.z - 0.005) lit = 0.5;\n"
                + "    float diffuse = max(dot(normalize(v_Normal), normalize(u_LightPos - v_Position)), 0.3);\n"
                + "    vec4 color = u_UseColor == 1 ? vec4(0.8, 0.8, 0.8, 1.0) : texture2D(u_Texture, v_TexCoordinate);\n"
                + "    gl_FragColor = vec4(color.rgb * diffuse * lit, color.a);\n"
                + "}");
        // The attribute locations are queried afterwards rather than assumed.
        mainProgram = GlUtil.createProgram(vertexShader, fragmentShader,
                new String[] { "a_Position", "a_Normal", "a_TexCoordinate" });
        positionAttrLoc = glGetAttribLocation(mainProgram, "a_Position");
        normalAttrLoc = glGetAttribLocation(mainProgram, "a_Normal");
        mvMatrixLoc = glGetUniformLocation(mainProgram, "u_MVMatrix");
        shadowProjLoc = glGetUniformLocation(mainProgram, "u_ShadowProjMatrix");
        lightPosLoc = glGetUniformLocation(mainProgram, "u_LightPos");
        shadowSamplerLoc = glGetUniformLocation(mainProgram, "u_ShadowTexture");

        particleProgram = new ParticleProgram();

        // initScene must come first because the texture task receives the new world.
        initScene();
        // Called through run rather than on a new thread, so its work happens on this GL thread
        // with the context current.
        new TextureInitTask(world, cubeMapResourceIds).run();

        // a new surface gets a new simulation over the new actors
        if (simThread != null) {
            // Stops the previous loop, which holds this same bodies list, so two threads never
            // step it at once.
            simThread.stopLoop();
        }
        simulation = new ElneTixSim(bodies);
        // SimThread is an inner class, so it is created through this simulation instance.
        simThread = simulation.new SimThread();
        simThread.start();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        glViewport(0, 0, width, height);
        // 60-degree vertical field of view, with near 1 and far 3000; a 1920 by 1080 surface gives
        // an aspect of about 1.78.
        Matrix.perspectiveM(SceneController.projectionMatrix, 0, 60, (float) width / height, 1, 3000);
        // The light uses 90 degrees, aspect 1 for the square shadow map, near 1 and far 2000,
        // written into LightModel's static matrix.
        Matrix.perspectiveM(LightModel.tempMatrix, 0, 90, 1, 1, 2000);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // camera: the world's position, turned by pitch and yaw, is the followed body's offset from
        // the eye
        double targetX = 0, targetY = 0, targetZ = 0;
        // With no model, the camera aims at the origin.
        if (world.model != null) {
            targetX = world.model.position.x;
            targetY = world.model.position.y;
            targetZ = world.model.position.z;
        }
        Matrix.setIdentityM(cameraRotation, 0);
        // rotateM post-multiplies, so the offset is pitched first and then yawed, both by negated
        // angles.
        Matrix.rotateM(cameraRotation, 0, -world.yaw, 0, 1, 0);
        Matrix.rotateM(cameraRotation, 0, -world.pitch, 1, 0, 0);
        // w = 0 makes the vector a direction, so no translation in the matrix can apply to it.
        float[] position = { (float) world.position.x, (float) world.position.y, (float) world.position.z, 0 };
        Matrix.multiplyMV(cameraOffset, 0, cameraRotation, 0, position, 0);
        // The eye is the target minus the rotated offset, looking at the target; with an offset of
        // (0, 0, -10), no rotation and the target at the origin, the eye sits at (0, 0, 10).
        Matrix.setLookAtM(SceneController.viewMatrix, 0,
                (float) targetX - cameraOffset[0], (float) targetY - cameraOffset[1], (float) targetZ - cameraOffset[2],
                (float) targetX, (float) targetY, (float) targetZ,
                (float) world.upVector.x, (float) world.upVector.y, (float) world.upVector.z);
        Matrix.multiplyMM(tempMatrix, 0, SceneController.projectionMatrix, 0, SceneController.viewMatrix, 0);
        // Inverting projection times view gives unprojectMatrix, the clip-to-world mapping.
        Matrix.invertM(unprojectMatrix, 0, tempMatrix, 0);

        light.render(false);

        // shadow pass, from the light
        glBindFramebuffer(GL_FRAMEBUFFER, DepthMapRenderer.shadowFrameBuffers[0]);
        // The shadow viewport matches the texture size; the screen viewport is restored right
        // after the pass.
        glViewport(0, 0, SHADOW_MAP_SIZE, SHADOW_MAP_SIZE);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        for (Body body : bodies) {
            // true selects the shadow-pass draw.
            body.render(true);
        }
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glViewport(0, 0, width, height);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // The sky box is drawn only once SceneController.textureId holds something other than -1.
        if (SceneController.textureId != -1) {
            int program = SceneController.shaderProgram.programId;
            System.arraycopy(SceneController.viewMatrix, 0, skyboxMatrix, 0, 16);
            // Zeroing the translation keeps the box centred on the eye, so it turns with the
            // camera but never comes nearer.
            skyboxMatrix[12] = skyboxMatrix[13] = skyboxMatrix[14] = 0;
            Matrix.multiplyMM(tempMatrix, 0, SceneController.projectionMatrix, 0, skyboxMatrix, 0);
            glUseProgram(program);
            // Depth writes are off so the box, though drawn first, never hides the bodies; culling
            // is off because the camera sits inside the cube.
            glDepthMask(false);
            glDisable(GL_CULL_FACE);
            int positionHandle = glGetAttribLocation(program, "a_Position");
            // A stride of 12 is three floats of 4 bytes.
            glVertexAttribPointer(positionHandle, 3, GL_FLOAT, false, 12, skyboxVertices);
            glEnableVertexAttribArray(positionHandle);
            glUniformMatrix4fv(glGetUniformLocation(program, "u_MVPMatrix"), 1, false, tempMatrix, 0);
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_CUBE_MAP, SceneController.textureId);
            glUniform1i(glGetUniformLocation(program, "u_Texture"), 0);
            // Draws 36 vertices, the 12 triangles built in the constructor.
            glDrawArrays(GL_TRIANGLES, 0, 36);
            glDisableVertexAttribArray(positionHandle);
            // Restores culling and depth writes for the bodies drawn next.
            glEnable(GL_CULL_FACE);
            glDepthMask(true);
        }

        for (Body body : bodies) {
            // false selects the screen pass, drawn after the shadow texture has been filled.
            body.render(false);
        }

        for (TriangleMesh overlay : overlays) {
            // Handles are looked up from each overlay's own program every frame, just before they
            // are used.
            glUseProgram(overlay.programHandle);
            overlay.positionHandle = glGetAttribLocation(overlay.programHandle, "a_Position");
            overlay.colorHandle = glGetUniformLocation(overlay.programHandle, "vColor");
            overlay.attribLocation = glGetUniformLocation(overlay.programHandle, "uMVPMatrix");
            // The model matrix is reset to identity every frame, so overlay vertices are taken as
            // world coordinates.
            Matrix.setIdentityM(overlay.modelMatrix, 0);
            Matrix.multiplyMM(tempMatrix, 0, SceneController.viewMatrix, 0, overlay.modelMatrix, 0);
            // MVP is projection times (view times model), built through tempMatrix.
            Matrix.multiplyMM(overlay.mvpMatrix, 0, SceneController.projectionMatrix, 0, tempMatrix, 0);
            glVertexAttribPointer(overlay.positionHandle, 3, GL_FLOAT, false, 12, overlay.vertexBuffer);
            glEnableVertexAttribArray(overlay.positionHandle);
            glUniform4fv(overlay.colorHandle, 1, overlay.color, 0);
            glUniformMatrix4fv(overlay.attribLocation, 1, false, overlay.mvpMatrix, 0);
            // GL_LINES pairs consecutive vertices, so a vertexCount of 6 draws 3 segments.
            glDrawArrays(GL_LINES, 0, overlay.vertexCount);
            glDisableVertexAttribArray(overlay.positionHandle);
        }

        // Removing through the iterator lets the list shrink while it is walked; an expired body
        // is still drawn this frame and is gone from the next.
        for (Iterator<Body> it = bodies.iterator(); it.hasNext(); ) {
            if (it.next().expired) {
                it.remove();
            }
        }

        // notify needs the lock's monitor, hence the synchronized block; it wakes at most one
        // thread waiting on the lock.
        synchronized (simulation.lock) {
            simulation.lock.notify();
        }
    }
}
