/*
 * Four-component quaternion scaled to unit length on construction; normalize divides each
 * component by the Euclidean magnitude.
 */
package app.model;

public class Quaternion { 
	public float x, y, z, w;

	public Quaternion(float x, float y, float z, float w) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		this.normalize();
	}

	public void normalize() {
		// Example: (0, 0, 3, 4) has magnitude 5 and becomes (0, 0, 0.6, 0.8). An all-zero input
		// gives 0/0, so every component becomes NaN.
		float mag = (float) Math.sqrt(w*w+x*x+y*y+z*z);
		w/=mag;
		x/=mag;
		y/=mag;
		z/=mag;
	}
	
}
