/*
 * Row-major 3x3 matrix arithmetic, with static methods that write each result into an output
 * object the caller supplies.
 */
package app.math;

/**
 * Row-major 3x3 matrix, elements[row][column]; the axes are scratch vectors for its columns.
 */
public class Matrix3 {
    public final double[][] elements = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
    public final Vector3 xAxis = new Vector3(), yAxis = new Vector3(), zAxis = new Vector3();

    /**
     * All three components are computed before set assigns any of them, so out may be v itself.
     */
    public static void multiplyVector(Vector3 out, Matrix3 m, Vector3 v) {
        double[][] e = m.elements;
        out.set(e[0][0] * v.x + e[0][1] * v.y + e[0][2] * v.z,
                e[1][0] * v.x + e[1][1] * v.y + e[1][2] * v.z,
                e[2][0] * v.x + e[2][1] * v.y + e[2][2] * v.z);
    }

    public static void multiplyMatrix(Matrix3 out, Matrix3 a, Matrix3 b) {
        // Products go into a scratch array first and are copied over afterwards, so out may be the
        // same object as a or b.
        double[][] r = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i][j] = a.elements[i][0] * b.elements[0][j] + a.elements[i][1] * b.elements[1][j]
                        + a.elements[i][2] * b.elements[2][j];
            }
        }
        for (int i = 0; i < 3; i++) {
            System.arraycopy(r[i], 0, out.elements[i], 0, 3);
        }
    }
}
