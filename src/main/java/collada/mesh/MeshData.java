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
	public final HashMap<String, Mesh> floatSources; // URL -> source
	/**
	 * Temporary tree representation for the mesh hierachy. See Geometry for more information.
	 */
	public final HashMap<String, Geometry> vertexInputs; // URL -> source
	/**
	 * Input source used for generic mesh data such as normals, texcoords and vertices.
	 */
	public final HashMap<String, InputSet> inputSets; // URL -> source
	/**
	 * Contains description for the structure of the above above source inputs.
	 */
	public collada.mesh.data.Controller bindings;
	/**
	 * Id attribute of the node.
	 */
	public final String id;

	/**
	 * All three maps are stored by reference, so later changes by the caller show up here.
	 * Bindings is the only field that can be reassigned afterwards.
	 */
	public MeshData(String name, String id, String sid,
		HashMap<String, Mesh> floatSources,
		HashMap<String, Geometry> vertexInputs,
		HashMap<String, InputSet> inputSets,
		collada.mesh.data.Controller bindings){
		this.id = id;
		this.floatSources = floatSources;
		this.inputSets = inputSets;
		this.bindings = bindings;

		// Children mesh data
		this.vertexInputs = vertexInputs;
	}
}
