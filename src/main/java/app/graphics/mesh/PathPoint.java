package app.graphics.mesh;

/**
 * Has no fields or behaviour of its own.
 */
public class PathPoint {
}
