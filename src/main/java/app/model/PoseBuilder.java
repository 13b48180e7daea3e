/*
 * Computes the starting pose of an AnimatedMesh's joint tree as soon as it is constructed. A
 * recursive walk from joint 0 sets each joint's globalMatrix and stores a copy as its bindMatrix.
 * Because the walk starts in the constructor, model.joints must already hold at least one joint.
 */
package app.model;

import app.graphics.scene.AnimatedMesh;
import app.math.matrix.Matrix4;

import java.util.ArrayList;

public class PoseBuilder {

	public final AnimatedMesh model;
	public float height = 0;

	public ArrayList<Skin> poses;


	public PoseBuilder(final AnimatedMesh mesh) {
		model=mesh;
		poses=new ArrayList<Skin>();
		computePose(0, 0);
	}


	public final void computePose(int parent, int orig) {
		Matrix4 newJointMatrix=new Matrix4();
		// Equal indices mark only the root call (0, 0). Recursive calls pass the current joint as
		// orig, so a child takes the else branch, combining its own local matrix with its caller's
		// global matrix.
		if (parent == orig) { 
			newJointMatrix.values=model.joints.get(0).localMatrix.values.clone(); //copy. not ref.
		}
		else{
			newJointMatrix.values=model.joints.get(parent).localMatrix.values.clone();
			newJointMatrix.multiply(model.joints.get(orig).globalMatrix); 
		}
		model.joints.get(parent).globalMatrix=newJointMatrix;
		model.joints.get(parent).bindMatrix=model.joints.get(parent).globalMatrix.copy();

		for (int x = 0; x < model.joints.get(parent).children.size(); x++) { 
			// Each child is found by name through jointsByName, then by its position in joints.
			// The caller's global matrix is already set at this point, which the child's branch
			// needs.
			computePose(model.joints.indexOf(model.jointsByName.get(model.joints.get(parent).children.get(x).name)), parent);
		}

	}


}
