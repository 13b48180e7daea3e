package collada.mesh.parse;

import collada.loader.AnimationTagException;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes the structure for the type of data in a triangle inputs.
 *
 */
public class Vertices {
	/**
	 * Mesh input layout. Keys of the map are the input semantics, the values are the
	 * sources of the inputs.
	 */
	public final HashMap<String, String> inputs;
	/**
	 * Id attribute of the vertices.
	 */
	public final String id;

	public Vertices(Node node) throws AnimationTagException {
		if(!node.getNodeName().equals("vertices")){
			throw new AnimationTagException(
				"Verticies constructor must be called on an <vertices> node.");
		}
		inputs = new HashMap<>();

		NodeList children = node.getChildNodes();
		NamedNodeMap attributes = node.getAttributes();
		// The id must be read here, before the loop reuses the attributes variable for each child.
		// A missing id throws NullPointerException.
		Node idNode = attributes.getNamedItem("id");
		id = idNode.getTextContent();

		// Only <input> children are read, and text and other nodes are skipped. A repeated
		// semantic keeps the last source.
		for(int i=0;i<children.getLength();i++){
			Node child = children.item(i);

			if(child.getNodeName().equals("input")){
				attributes = child.getAttributes();
				Node semantic = attributes.getNamedItem("semantic");
				Node source = attributes.getNamedItem("source");
				inputs.put(semantic.getTextContent(), source.getTextContent());
			}
		}
	}
}
