package collada.mesh;

import collada.mesh.inputs.InputSet;
import collada.mesh.parse.Mesh;

import java.util.HashMap;

/**
 *
 * Abstract mesh representation, contains all parts required to represent a mesh from a Collada file.
 *
 */
public class MeshData {
	/**
	 * Map of indexed data conditional to a url.
	 */
	public final HashMap<String, Mesh> geometries; // geometry id -> mesh
	/**
	 * Temporary tree representation for the mesh hierachy. See Geometry for more information.
	 */
	public final HashMap<String, Geometry> nodes; // geometry id -> node
	/**
	 * The animation channels.
	 */
	public final HashMap<String, InputSet> animations; // target -> channel
	/**
	 * The skin controller; null when the document has none.
	 */
	public collada.mesh.data.Controller controller;
	/**
	 * Id of the default geometry.
	 */
	public final String id;

	/**
	 * All three maps are stored by reference, so later changes by the caller show up here.
	 * The controller is the only field that can be reassigned afterwards.
	 */
	public MeshData(String fileName, String id, String version,
		HashMap<String, Mesh> geometries,
		HashMap<String, Geometry> nodes,
		HashMap<String, InputSet> animations,
		collada.mesh.data.Controller controller){
		this.id = id;
		this.geometries = geometries;
		this.animations = animations;
		this.controller = controller;

		// Children mesh data
		this.nodes = nodes;
	}
}
