package collada.mesh.parse;

import collada.loader.AnimationTagException;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

public class Triangles {
	/**
	 * Map of inputs, keyed by the input semantic and mapped to the source.
	 */
	public final HashMap<String, String> inputs = new HashMap<>();
	/**
	 * Offset of each input's index within a corner, keyed by the input semantic.
	 */
	public final HashMap<String, Integer> offsets = new HashMap<>();
	/**
	 * Indices in the form of short.
	 */
	public final short[] indices;
	public final Mesh mesh;

	public Triangles(Node node, Mesh mesh) throws AnimationTagException {
		if(!node.getNodeName().equals("triangles")){
			throw new AnimationTagException(
				"Triangles constructor must be run on a <triangle> tag.");
		}
		this.mesh = mesh;
		NodeList nodeList = node.getChildNodes();
		NamedNodeMap nodeListMap = node.getAttributes();

		// A missing count attribute throws NullPointerException, and a non-numeric value throws
		// NumberFormatException.
		int count = Integer.parseInt(nodeListMap
			.getNamedItem("count").getTextContent());
		XmlUtils.getAttribute(nodeListMap, "material");
		// Map of temporary content mapped to a tag name.
		HashMap<String, Node> childMap = new HashMap<>();

		int startIndex = 0;
		// Whitespace text nodes also land in childMap under their node name. For repeated tags or
		// semantics, the last one wins.
		for(int i = 0; i < nodeList.getLength(); i++){
			Node child = nodeList.item(i);
			String nodeType = child.getNodeName();

			NamedNodeMap attirbutes = child.getAttributes();
			if(nodeType.equals("input")){
				Node semantic = attirbutes.getNamedItem("semantic");
				Node source = attirbutes.getNamedItem("source");
				inputs.put(semantic.getTextContent(),source.getTextContent());
				offsets.put(semantic.getTextContent(), Integer.parseInt(attirbutes.getNamedItem("offset").getTextContent()));
			}else{
				childMap.put(nodeType, child);
			}
		}

		// Without a <p> child this throws NullPointerException.
		String text = childMap.get("p").getTextContent();
		// Indices may be separated by any run of white space, line breaks included.
		String[] str = text.trim().split("\\s+");
		int length = str.length;
		indices = new short[length];

		for(int i = startIndex; i < length; i++){
			String value = str[i];
			// Indices up to 65535 are kept as the bits of an unsigned short, as GL draws them. For
			// example, "0 1 2" gives {0, 1, 2}.
			indices[i] = (short) Integer.parseInt(value);
		}
	}
}
