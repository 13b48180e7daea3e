/*
 * Holds a length and ModelData children keyed by String; the map is kept as passed in.
 */
package app.model;

import java.util.Map;

public class Joint {
	public final float length;
	public final Map<String, ModelData> children;

	public Joint(float length, Map<String, ModelData> map) {
		super();
		this.length = length;
		this.children = map;
	}
}
