package collada.source;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

/**
 * A parsed <source> element: its array, shaped by the accessor of its technique_common.
 */
public class SourceElement {
	public final String id;
	/**
	 * A NameSource for a Name_array, a MatrixSource when the accessor's param is float4x4, else a
	 * FloatSource.
	 */
	public final Source<?> source;

	public SourceElement(Node node) {
		id = XmlUtils.getAttribute(node.getAttributes(), "id");
		Node array = null;
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().endsWith("_array")) {
				array = children.item(i);
			}
		}
		Element accessor = (Element) ((Element) node).getElementsByTagName("accessor").item(0);
		NamedNodeMap attributes = accessor.getAttributes();
		int stride = Integer.parseInt(XmlUtils.getAttribute(attributes, "stride"));
		int count = Integer.parseInt(XmlUtils.getAttribute(attributes, "count"));
		Node param = accessor.getElementsByTagName("param").item(0);

		if (array.getNodeName().equals("Name_array")) {
			source = new NameSource(array, stride, count);
		} else if ("float4x4".equals(XmlUtils.getAttribute(param.getAttributes(), "type"))) {
			source = new MatrixSource(array, stride, count);
		} else {
			source = new FloatSource(array, stride, count);
		}
	}
}
