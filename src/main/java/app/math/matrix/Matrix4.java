package app.math.matrix;

/**
 * Row-major 4x4 matrix: values[row * 4 + column], so the translation is at 3, 7 and 11.
 */
public class Matrix4 {
    public float[] values;

    public Matrix4() {
        values = new float[] { 1, 0, 0, 0,
                               0, 1, 0, 0,
                               0, 0, 1, 0,
                               0, 0, 0, 1 };
    }

    /**
     * Keeps the given array itself.
     */
    public Matrix4(float[] values) {
        this.values = values;
    }

    public Matrix4 copy() {
        return new Matrix4(values.clone());
    }

    /**
     * In place: this = m * this, so a child's local.multiply(parentWorld) gives parent * local.
     */
    public void multiply(Matrix4 m) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                r[row * 4 + col] = m.values[row * 4] * values[col] + m.values[row * 4 + 1] * values[4 + col]
                        + m.values[row * 4 + 2] * values[8 + col] + m.values[row * 4 + 3] * values[12 + col];
            }
        }
        System.arraycopy(r, 0, values, 0, 16);
    }
}
