package app.particle;

import app.graphics.mesh.VertexBuffer;

/**
 * Ring of particles, 13 floats each, in the layout that app.graphics.scene.ParticleSystem writes.
 */
public class ParticleData {
    public final float[] data;
    public final VertexBuffer vertexBuffer;
    public final int capacity;
    public int nextIndex = 0;
    public int count = 0;
    /** Added to every particle's age, in seconds. */
    public float elapsedTime = 0;
    /** How fast a particle fades, per second of age. */
    public float decay = 1;
    /** Point size at unit distance. */
    public float scale = 1;

    public ParticleData(int capacity) {
        this.capacity = capacity;
        data = new float[capacity * 13];
        vertexBuffer = new VertexBuffer(data);
    }
}
