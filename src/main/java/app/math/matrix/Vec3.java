/*
 * Plain float triple with public coordinates, given at construction.
 */
package app.math.matrix;

public class Vec3 {
    public float x, y, z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
