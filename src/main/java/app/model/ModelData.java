/*
 * Pairs a Vec3 named skeleton with a Quaternion rotation; both fields are final.
 */
package app.model;

import app.math.matrix.Vec3;

public class ModelData {
	public final Vec3 skeleton;
	public final Quaternion rotation;
	
	public ModelData(Vec3 skeleton, Quaternion quaternion) {
		super();
		this.skeleton = skeleton;
		this.rotation = quaternion;
	}
}
