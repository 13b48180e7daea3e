/*
 * Copies a float array into a direct, native-order buffer that OpenGL ES can read from client
 * memory, then points vertex attributes at slices of it.
 */
package app.graphics.mesh;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBuffer {

    public final FloatBuffer buffer;
    
    public VertexBuffer(float[] data) {
        buffer = ByteBuffer.allocateDirect( data.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer().put( data );
    }
    
    public void bindAttribute( int offset, int location, int size, int stride ) {
        ( (Buffer) buffer ).position( offset );
        // The offset is counted in floats, and GL reads from the buffer's current position, which
        // is why it is set first and reset to 0 afterwards.
        GLES20.glVertexAttribPointer( location, size, GLES20.GL_FLOAT, false, stride, buffer );
        GLES20.glEnableVertexAttribArray(location);
        
        ( (Buffer) buffer ).position(0);
    }
    
}
