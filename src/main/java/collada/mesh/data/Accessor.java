package collada.mesh.data;

import app.math.matrix.Matrix4;

/**
 * Accessor class maps the structure to the raw data.
 *
 */
public class Accessor {
	/**
	 * The ID for the source to the accessor.
	 */
	public final String source;
	/**
	 * The stride is the number of values assoicated with each element in the data.
	 * E.g. if you're accessing vertices they'd be a stride of 3. If you're accessing
	 * a list of floats, then the stride would be one.
	 */
	// todo: Matrix4 transform is not stored.
	public final int stride;

	/**
	 * Stride is stored unchecked. With stride 3, element k starts at value index 3k, so element 2
	 * starts at 6.
	 */
	public Accessor(String source, int stride, Matrix4 transform){
		this.source = source;
		this.stride = stride;
	}
}
