/*
 * Checks that the node is an instance_controller element, then reads its url reference and walks
 * its children. A skeleton child yields its reference, and under bind_material's technique_common
 * each instance_material's symbol and target are collected into a map keyed by symbol. Children
 * named technique, param or extra, and any other node, have no effect.
 */
package collada.controller;

import java.util.HashMap;

import collada.loader.AnimationTagException;
import lombok.SneakyThrows;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

public class InstanceController extends Controller {
	@SneakyThrows
	public InstanceController(final Node node) {
		if (!node.getNodeName().equals("instance_controller")) {
			throw new AnimationTagException("InstanceController must take a <instance_controller> tag.");
		}

		// Drops the first character, the '#' of a local reference, so '#skin0' gives 'skin0';
		// without a url attribute getNamedItem returns null and this chain throws
		// NullPointerException.
		final String controllerID = node.getAttributes().getNamedItem("url").getTextContent().substring(1);

		final NodeList children = node.getChildNodes();
		// DOM child lists include whitespace text nodes, whose name '#text' matches no branch, so
		// they are passed over.
		for (int i = 0; i < children.getLength(); i++) {
			final Node n = children.item(i);
			final String name = n.getNodeName();

			if (name.equals("skeleton")) {
				final String skeletonID = n.getTextContent().substring(1);
			} else if (name.equals("bind_material")) {
				final HashMap<String, String> finalMaterialBindings = new HashMap<>();

				if (!n.getNodeName().equals("bind_material")) {
					throw new AnimationTagException("BindMaterial must take a <bind_material> tag.");
				}

				final NodeList children2 = n.getChildNodes();
				for (int j = 0; j < children2.getLength(); j++) {
					final Node n3 = children2.item(j);
					final String name2 = n3.getNodeName();

					if (name2.equals("technique_common")) {
						if (n3.getNodeName().equals("bind_material")) {
							throw new AnimationTagException("BindMaterial::processTechniqueCommon() must take a <technique_common> tag.");
						}

						final NodeList children3 = n3.getChildNodes();
						for (int k = 0; k < children3.getLength(); k++) {
							final Node n4 = children3.item(k);
							// Text and other non-element nodes return null here, so attributes are
							// only read after the instance_material name check.
							final NamedNodeMap attribute = n4.getAttributes();

							if (n4.getNodeName().equals("instance_material")) {
								final String materialName = XmlUtils.getAttribute(attribute, "symbol");
								final String materialID = XmlUtils.getAttribute(attribute, "target").substring(1);

								// Only pairs with a non-null symbol are stored, and a repeated
								// symbol replaces the target stored earlier.
								if (materialName != null && materialID != null) {
									finalMaterialBindings.put(materialName, materialID);
								}
							}
						}
					} else if (name2.equals("technique")) {

					} else if (name2.equals("param")) {

					} else if (name2.equals("extra")) {

					}
				}

			} else if (name.equals("extra")) {

			}
		}
	}
}
