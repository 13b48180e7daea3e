package collada.mesh.inputs;

import collada.source.SourceElement;

import java.util.HashMap;

/**
 * Input data object used during the mesh parsing.
 *
 */
public class InputSet {
	/**
	 * Input map for all child source lists.
	 */
	public final HashMap<String, SourceElement> sources;
	/**
	 * Id described in the tag.
	 */
	public final String id;
	/**
	 * Map of attributes of the input set.
	 */
	public final HashMap<String, String> attributes;

	/**
	 * Both maps are kept by reference, so entries the caller adds after construction still appear
	 * in this set.
	 */
	public InputSet(String name, String id, HashMap<String, SourceElement> sources,
			HashMap<String, String> attributes){
		this.id = id;
		this.sources = sources;
		this.attributes = attributes;
	}
}
