package collada.mesh.data;

import app.viewer.core.graphics.mesh.collada.data.SkinData;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parsed <controller> element: its skin, and the per-vertex joint weights that ColladaLoader
 * fills from it.
 */
public class Controller {
	public SkinData skin;
	/**
	 * The number of weighted vertices, set by ColladaLoader.
	 */
	public final int[] vertexCounts = new int[1];
	/**
	 * One entry per vertex: joint indices and their weights.
	 */
	public final SourceList vertexWeights = new SourceList();

	public Controller(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals("skin")) {
				skin = new SkinData(children.item(i));
			}
		}
	}
}
