package app.elnetix.sim;

import app.math.Vector3;

/**
 * A point p is inside when dot(p, normal) + offset >= 0. ElneTixSim builds a box from six of
 * these.
 */
public class CollisionPlane {
   public float offset;
   public Vector3 normal;
}
