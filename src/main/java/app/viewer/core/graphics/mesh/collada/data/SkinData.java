/*
 * Reads a controller's skin children in document order into its fields, then maps each name in the
 * source that the JOINT input names to its index there. That last step needs a joints element with
 * a JOINT input whose source is among this skin's sources; otherwise the lookup gets null and
 * throws.
 */
package app.viewer.core.graphics.mesh.collada.data;

import app.math.matrix.Matrix4;
import collada.mesh.data.VertexWeightSet;
import collada.source.SourceElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

/**
 * A parsed <skin> element of a controller.
 */
public class SkinData {
	/**
	 * The <bind_shape_matrix>, row-major; the identity when there is none.
	 */
	public Matrix4 bindShape = new Matrix4();
	public final HashMap<String, SourceElement> sources = new HashMap<>();
	/**
	 * The <joints> inputs: semantic to source id, '#' dropped.
	 */
	public final HashMap<String, String> inputs = new HashMap<>();
	public final ArrayList<VertexWeightSet> vertexWeightSets = new ArrayList<>();
	/**
	 * Joint name to its place in the JOINT source.
	 */
	public final HashMap<String, Joint> joints = new HashMap<>();
	/**
	 * Node sid (or id) to geometry id, filled by ColladaLoader.
	 */
	public final HashMap<String, String> nodeGeometryIds = new HashMap<>();

	public static class Joint {
		public final int index;

		public Joint(int index) {
			this.index = index;
		}
	}

	public SkinData(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if (nodeName.equals("bind_shape_matrix")) {
				String[] text = child.getTextContent().trim().split("\\s+");
				// Reads the first 16 numbers; fewer throw, and extras are ignored.
				for (int j = 0; j < 16; j++) {
					bindShape.values[j] = Float.parseFloat(text[j]);
				}
			} else if (nodeName.equals("source")) {
				SourceElement source = new SourceElement(child);
				sources.put(source.id, source);
			} else if (nodeName.equals("joints")) {
				NodeList inputNodes = child.getChildNodes();
				for (int j = 0; j < inputNodes.getLength(); j++) {
					Node input = inputNodes.item(j);
					if (input.getNodeName().equals("input")) {
						inputs.put(XmlUtils.getAttribute(input.getAttributes(), "semantic"),
								XmlUtils.getAttribute(input.getAttributes(), "source").substring(1));
					}
				}
			} else if (nodeName.equals("vertex_weights")) {
				vertexWeightSets.add(new VertexWeightSet(child));
			}
		}

		// Each value must be a String for the cast to hold. A repeated name keeps its last index,
		// and getJointCount then counts only distinct names, which is below the array's length.
		Object[] names = sources.get(inputs.get("JOINT")).source.values;
		for (int i = 0; i < names.length; i++) {
			joints.put((String) names[i], new Joint(i));
		}
	}

	public int getJointCount() {
		return joints.size();
	}
}
