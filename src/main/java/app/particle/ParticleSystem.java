package app.particle;

import app.math.Point3;
import app.math.Vector3;

import java.util.Random;

/**
 * The emitter: where particles start, the direction they leave in, spread in degrees around it, and
 * the extra speed they may get.
 */
public class ParticleSystem {
    public Point3 emitter;
    public final float[] direction;
    public final float[] rotatedDirection = new float[4];
    public final float[] rotationMatrix = new float[16];
    public final Random random = new Random();
    public final float spread;
    public final float speedRange;
    public final Vector3 velocity = new Vector3();
    public final int color;

    public ParticleSystem(Point3 emitter, Vector3 direction, int color, float spread, float speedRange) {
        this.emitter = emitter;
        this.direction = new float[] { (float) direction.x, (float) direction.y, (float) direction.z, 0f };
        this.color = color;
        this.spread = spread;
        this.speedRange = speedRange;
    }
}
