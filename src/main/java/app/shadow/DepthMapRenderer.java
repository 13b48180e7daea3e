/*
 * Sets up global GL state and builds the shader program for the depth (shadow) pass, storing its
 * handle in a static field that Body.render reads in that pass. The fragment shader takes
 * clip-space depth z/w, maps it from -1..1 to 0..1 and packs it across the four RGBA channels. The
 * constructor issues GL calls, so it needs a current GL context.
 */
package app.shadow;

import static android.opengl.GLES20.*;

import app.graphics.scene.Body;
import app.util.GlUtil;

/**
 * Support class for shadow mapping.
 */
public class DepthMapRenderer
{
    public boolean depthPassEnabled = false;

    public int[] vertexBufferIds;
    public float depthScale = 1;
    /**
     * Static so Body.render can use them without an instance; it binds shadowTextures[0] to
     * texture unit 0 as the shadow sampler.
     */
    public static int[] shadowFrameBuffers, shadowTextures;
    /**
     * Each new instance overwrites shadowProgram for every Body, since the field is static.
     */
    public static int shadowProgram, shadowTextureHandle,
            shadowMatrixHandle, shadowPositionHandle;
    public int width, height;
    public Body scene;

    public DepthMapRenderer(int width_, int height_)
    {
        this.width = width_;
        this.height = height_;

        /* Setup global OpenGL settings. */
        glGetString(GL_EXTENSIONS);
        // Depth testing and culling are global GL state and stay enabled for all later passes.
        glClearColor(0f, 0f, 0f, 1.0f);
        glEnable(GL_DEPTH_TEST);

        // Enable culling.
        glEnable(GL_CULL_FACE);

        // Set up shaders.
        int vsShader = GlUtil.compileShader(
                GL_VERTEX_SHADER, "// Vertex shader to generate the Depth Map\n// Used for shadow mapping - generates depth map from the light's viewpoint\nprecision highp float;\n\n// model-view projection matrix\nuniform mat4 u_MVPMatrix;\n\n// position of the vertices\nattribute vec4 a_ShadowPosition;\n\nvarying vec4 v_Position;\n\nvoid main() {\n\t\n\tv_Position = u_MVPMatrix * a_ShadowPosition;\n\tgl_Position = u_MVPMatrix * a_ShadowPosition;\n}"),
                fsShader = GlUtil.compileShader(GL_FRAGMENT_SHADER, "// Pixel shader to generate the Depth Map\n// Used for shadow mapping - generates depth map from the light's viewpoint\nprecision highp float;\n\nvarying vec4 v_Position;\n\n// from Jamie Sample's DEngine \nvec4 pack (float depth)\n{\n\tconst vec4 bitSh = vec4(256.0 * 256.0 * 256.0,\n\t\t\t\t\t\t\t256.0 * 256.0,\n\t\t\t\t\t\t\t256.0,\n\t\t\t\t\t\t\t1.0);\n\tconst vec4 bitMsk = vec4(0,\n\t\t\t\t\t\t\t 1.0 / 256.0,\n\t\t\t\t\t\t\t 1.0 / 256.0,\n\t\t\t\t\t\t\t 1.0 / 256.0);\n\tvec4 comp = fract(depth * bitSh);\n\tcomp -= comp.xxyz * bitMsk;\n\treturn comp;\n}\n\nvoid main() {\n\t// the depth\n\tfloat normalizedDistance  = v_Position.z / v_Position.w;\n\t// scale -1.0;1.0 to 0.0;1.0 \n\tnormalizedDistance = (normalizedDistance + 1.0) / 2.0;\n\n\t// pack value into 32-bit RGBA texture\n\tgl_FragColor = pack(normalizedDistance);\n}");
        // Must match the vertex shader's attribute name a_ShadowPosition.
        String[] attributes = new String[]{"a_ShadowPosition"};
        shadowProgram = GlUtil.createProgram(vsShader, fsShader, attributes);
    }
}
