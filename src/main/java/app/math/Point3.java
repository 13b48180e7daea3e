/*
 * Plain mutable point with public double coordinates, starting at the origin.
 */
package app.math;

public class Point3 {
    public double x, y, z;

    public Point3() {
    }

    public Point3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
