package app.graphics.mesh;

import app.math.Point3;

/**
 * Has no fields or behaviour of its own: x, y and z come from Point3.
 */
public class PathPoint extends Point3 {
}
