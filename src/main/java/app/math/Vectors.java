package app.math;

public class Vectors {
    /**
     * The one shared vector: AccelerometerListener writes the tilt into it and ElneTixSim reads it
     * as gravity. It stays zero until the first sensor event.
     */
    public static final Vector3 ZERO = new Vector3();
}
