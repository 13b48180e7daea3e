package collada.controller;

import app.math.matrix.Matrix4;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

/**
 * A parsed <node> element of a visual scene, with its child nodes.
 */
public class ParseContext {
	public final String id, sid;
	public final ArrayList<ParseContext> children = new ArrayList<>();
	/**
	 * The node's <matrix>, row-major; the identity when it has none.
	 */
	public Matrix4 matrix = new Matrix4();
	private final String name;
	private String geometryId;

	public ParseContext(Node node) {
		NamedNodeMap attributes = node.getAttributes();
		id = XmlUtils.getAttribute(attributes, "id");
		sid = XmlUtils.getAttribute(attributes, "sid");
		name = XmlUtils.getAttribute(attributes, "name");
		// A joint is known by its sid, the name that the skin's JOINT names use.
		if ("JOINT".equals(XmlUtils.getAttribute(attributes, "type"))) {
			geometryId = sid;
		}

		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			String nodeName = child.getNodeName();
			if (nodeName.equals("node")) {
				children.add(new ParseContext(child));
			} else if (nodeName.equals("matrix")) {
				String[] text = child.getTextContent().trim().split("\\s+");
				float[] values = new float[16];
				for (int j = 0; j < 16; j++) {
					values[j] = Float.parseFloat(text[j]);
				}
				matrix = new Matrix4(values);
			} else if (nodeName.equals("instance_geometry") || nodeName.equals("instance_controller")) {
				if (nodeName.equals("instance_geometry")) {
					new InstanceGeometry(child);
				} else {
					new InstanceController(child);
				}
				geometryId = XmlUtils.getAttribute(child.getAttributes(), "url").substring(1);
			}
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * The instance_geometry or instance_controller url without '#'; for a joint, its sid.
	 */
	public String getGeometryId() {
		return geometryId;
	}
}
