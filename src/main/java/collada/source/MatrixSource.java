/*
 * Parses whitespace-separated numbers into count 4x4 matrices, filling a 16-float buffer and
 * emitting a Matrix4 each time it is full.
 */
package collada.source;

import app.math.matrix.Matrix4;
import org.w3c.dom.Node;

public class MatrixSource extends Source<Matrix4> {
	@SuppressWarnings("unchecked")
	public MatrixSource(final Node node, final int stride, final int count) {
		super(stride, count);

		final int size = stride * count;
		this.values = new Matrix4[count];

		final String[] text = node.getTextContent().trim().split("\\s+");

		// Every 16 consecutive values make up one 4x4 matrix
		float[] floats = new float[16];
		int curr = 0;
		for (int i = 0; i < size; i++) {
			floats[i % 16] = Float.parseFloat(text[i]);

			// True after every 16th value, so with count 2 matrices are built at i = 15 and i =
			// 31.
			if (i != 0 && (i + 1) % 16 == 0 && i != 1) {
				this.values[curr] = new Matrix4(floats);
				floats = new float[16];
				curr++;
			}
		}
	}
}
