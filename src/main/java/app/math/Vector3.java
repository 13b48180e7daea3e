/*
 * Mutable double 3D vector; the static methods write into an out argument, which may also be an
 * input, because set receives values that are already computed.
 */
package app.math;

public class Vector3 {
    public double x, y, z;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        set(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(Vector3 v) {
        add(this, this, v);
    }

    public void scale(double s) {
        scale(this, this, s);
    }

    /**
     * A zero vector has no direction and becomes NaN.
     */
    public void normalize() {
        // Divides by the length, the square root of the vector's dot with itself; (3, 4, 0) is
        // scaled by 0.2 to give (0.6, 0.8, 0).
        scale(1 / Math.sqrt(dot(this, this)));
    }

    public static void add(Vector3 out, Vector3 a, Vector3 b) {
        out.set(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static void subtract(Vector3 out, Vector3 a, Vector3 b) {
        out.set(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /**
     * Right-handed: x cross y gives (0, 0, 1), and swapping a and b flips the sign.
     */
    public static void cross(Vector3 out, Vector3 a, Vector3 b) {
        out.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static void scale(Vector3 out, Vector3 v, double s) {
        out.set(v.x * s, v.y * s, v.z * s);
    }

    public static double dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }
}
