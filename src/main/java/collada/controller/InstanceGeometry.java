/*
 * Checks that the node is an instance_geometry element, then takes its url reference and scans its
 * children. For a bind_material child it descends into technique_common and maps each
 * instance_material's symbol attribute to its target, minus the target's first character. Children
 * named technique, param or extra are matched but nothing is done for them.
 */
package collada.controller;

import java.util.HashMap;

import collada.loader.AnimationTagException;
import lombok.SneakyThrows;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import util.XmlUtils;

public class InstanceGeometry extends Controller {

	@SneakyThrows
	public InstanceGeometry(final Node node) {
		if (!node.getNodeName().equals("instance_geometry")) {
			throw new AnimationTagException("InstanceController must take a <instance_geometry> tag.");
		}

		// The leading '#' is cut, so a url of '#mesh1' gives 'mesh1'; a missing url attribute ends
		// in NullPointerException.
		final String geometryControllerID = node.getAttributes().getNamedItem("url").getTextContent().substring(1);

		final NodeList children = node.getChildNodes();
		// Whitespace text nodes among the children are named '#text' and fall through every
		// branch.
		for (int i = 0; i < children.getLength(); i++) {
			final Node n = children.item(i);
			final String name = n.getNodeName();

			if (name.equals("bind_material")) {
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
							// Null for text nodes, which is why it is only used inside the
							// instance_material branch.
							final NamedNodeMap attribute = n4.getAttributes();

							if (n4.getNodeName().equals("instance_material")) {
								final String materialName = XmlUtils.getAttribute(attribute, "symbol");
								final String materialID = XmlUtils.getAttribute(attribute, "target").substring(1);

								// A symbol seen twice keeps only its last target, since put
								// overwrites the earlier entry.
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
