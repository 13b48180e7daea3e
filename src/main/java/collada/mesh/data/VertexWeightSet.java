package collada.mesh.data;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

/**
 * A parsed <vertex_weights> element of a skin.
 */
public class VertexWeightSet {
	/**
	 * Input semantic to its source reference, '#' kept.
	 */
	public final HashMap<String, String> inputs = new HashMap<>();
	public final int count;
	/**
	 * Joint/weight pairs per vertex, from <vcount>.
	 */
	public int[] vcounts;
	/**
	 * The interleaved joint and weight indices of <v>.
	 */
	public int[] indices;

	public VertexWeightSet(Node node) {
		count = Integer.parseInt(XmlUtils.getAttribute(node.getAttributes(), "count"));
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if (nodeName.equals("input")) {
				inputs.put(XmlUtils.getAttribute(child.getAttributes(), "semantic"),
						XmlUtils.getAttribute(child.getAttributes(), "source"));
			} else if (nodeName.equals("vcount")) {
				vcounts = toInts(child.getTextContent().trim().split("\\s+"));
			} else if (nodeName.equals("v")) {
				indices = toInts(child.getTextContent().trim().split("\\s+"));
			}
		}
	}

	private static int[] toInts(String[] text) {
		int[] ints = new int[text.length];
		for (int i = 0; i < text.length; i++) {
			ints[i] = Integer.parseInt(text[i]);
		}
		return ints;
	}
}
