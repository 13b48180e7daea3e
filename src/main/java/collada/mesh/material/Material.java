/*
 * Keeps only the element's id attribute, which is null when absent.
 */
package collada.mesh.material;

import org.w3c.dom.Node;
import util.XmlUtils;

/**
 * A parsed <material> element.
 */
public class Material {
	public final String id;

	public Material(Node node) {
		id = XmlUtils.getAttribute(node.getAttributes(), "id");
	}
}
