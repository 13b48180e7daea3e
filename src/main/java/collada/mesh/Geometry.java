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
	 * The node's own matrix; for a joint, the global matrix and its bind-pose copy that PoseBuilder
	 * sets.
	 */
	public Matrix4 localMatrix, globalMatrix, bindMatrix;
	/**
	 * A joint's inverse bind matrix.
	 */
	public Matrix4 inverseBindMatrix;

	/**
	 * The local matrix is the same object that context.matrix refers to, so changes through either
	 * are seen by both. The global and bind matrices start as new matrices, and the inverse bind
	 * matrix stays null until assigned.
	 */
	public Geometry(ParseContext context){
		name = context.getName();
		localMatrix = context.matrix;
		globalMatrix = new Matrix4();
		bindMatrix = new Matrix4();
	}
}
