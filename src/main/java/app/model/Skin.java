/*
 * Holds a weight and an array of joints, both final.
 */
package app.model;

public class Skin {
	public final float weight;
	public final Joint[] joints;

	public Skin(float weight, Joint[] joints) {
		super();
		this.joints = joints;
		this.weight = weight;
	}
	
}
