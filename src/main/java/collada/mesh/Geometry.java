package collada.mesh;

import app.math.matrix.Matrix4;
import collada.controller.ParseContext;

import java.util.ArrayList;

/**
 * Data class that contains the mesh data. Child geometry is stored in the children list,
 * representing the hierarchy of geometry.
 *
 */
public class Geometry {
	public final ArrayList<Geometry> children = new ArrayList<>();
	public final String name;
	/**
	 * The matracies representing the base transformations (scale, position, rotation) for the mesh.
	 */
	public Matrix4 position, rotation, scale;
	/**
	 * The matrix representing a combined transformation of the mesh.
	 */
	public Matrix4 transform;

	/**
	 * The position matrix is the same object that context.position refers to, so changes through
	 * either are seen by both. Rotation and scale start as new matrices, and transform stays null
	 * until assigned.
	 */
	public Geometry(ParseContext context){
		name = context.getName();
		position = context.position;
		rotation = new Matrix4();
		scale = new Matrix4();
	}
}
