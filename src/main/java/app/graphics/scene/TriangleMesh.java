package app.graphics.scene;

import static android.opengl.GLES20.*;

import app.util.GlUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * <p>Holds a two-point vertex buffer and a flat-color shader program.</p>
 */
public class TriangleMesh {

    // Drawing resources.

    public FloatBuffer vertexBuffer;
    public int programHandle;
    public int positionHandle;
    public int colorHandle;
    public int attribLocation;

    // Members.

    public float[] vertices = new float[]{0f, 0f, 0f, 1f, 0f, 0f};
    /**
     * Fixed at construction: 6 floats / 3 gives 2 points.
     */
    public final int vertexCount = vertices.length / 3;
    public float color[] = {0f, 0f, 0f, 1.0f};
    /**
     * 16 floats hold one 4x4 matrix in the column-major layout android.opengl.Matrix uses.
     */
    public final float[] mvpMatrix = new float[16];

    public final float[] modelMatrix = new float[16];

    /** Basic constructor */
    public TriangleMesh() {
        // Set up the vertices.
        // Initialize vertex byte buffer for shape coordinates.
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (number of coordinate values * 4 bytes per float)
                vertices.length * 4);
        // Use the device hardware's native byte order.
        bb.order(ByteOrder.nativeOrder());

        // Create a floating point buffer from the ByteBuffer.
        vertexBuffer = bb.asFloatBuffer();

        // Add the coordinates to the FloatBuffer.
        vertexBuffer.put(vertices);

        // Set the buffer to read the first coordinate.
        ((Buffer) vertexBuffer).position(0);

        // prepare shaders and OpenGL program
        int vertexShader = GlUtil.compileShader(GL_VERTEX_SHADER,
                "uniform mat4 uMVPMatrix;attribute vec4 a_Position;void main() {  gl_Position = uMVPMatrix * a_Position;}");
        // Every fragment takes the color of the vColor uniform.
        int fragmentShader = GlUtil.compileShader(GL_FRAGMENT_SHADER,
                "precision mediump float;uniform vec4 vColor;void main() {  gl_FragColor = vColor;}");

        // Create empty OpenGL ES Program.
        programHandle = glCreateProgram();

        // add the vertex shader to program
        glAttachShader(programHandle, vertexShader);

        // add the fragment shader to program
        glAttachShader(programHandle, fragmentShader);

        // Create OpenGL ES program executables.
        glLinkProgram(programHandle);
    }

    /**
     * Replace the two points (x, y, z each) in this mesh.
     */
    public void setVertices(float v0, float v1, float v2, float v3, float v4, float v5)
    {
        // Writes into the existing array, so the buffer sized for six floats still fits it.
        vertices[0] = v0;
        vertices[1] = v1;
        vertices[2] = v2;
        vertices[3] = v3;
        vertices[4] = v4;
        vertices[5] = v5;
        // put starts at the current position, which must be 0 here or six floats overflow the
        // buffer; the rewind below keeps it at 0 for the next draw or put.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }
}
