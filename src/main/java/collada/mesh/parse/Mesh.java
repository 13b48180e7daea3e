/*
 * Walks a mesh element's direct children once, in document order, keying sources and vertices by
 * id and appending each triangles element in turn. A repeated id replaces the earlier entry. Each
 * Triangles is built with this mesh while its maps hold only the children read so far.
 */
package collada.mesh.parse;

import collada.loader.AnimationTagException;
import collada.source.SourceElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parsed <mesh> element of a geometry.
 */
public class Mesh {
	/**
	 * Sources by id.
	 */
	public final HashMap<String, SourceElement> sources = new HashMap<>();
	/**
	 * Vertices elements by id.
	 */
	public final HashMap<String, Vertices> vertices = new HashMap<>();
	/**
	 * Triangle lists in document order.
	 */
	public final ArrayList<Triangles> triangles = new ArrayList<>();

	public Mesh(String id, String name, Node mesh) throws AnimationTagException {
		NodeList children = mesh.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if (nodeName.equals("source")) {
				SourceElement source = new SourceElement(child);
				sources.put(source.id, source);
			} else if (nodeName.equals("vertices")) {
				Vertices v = new Vertices(child);
				vertices.put(v.id, v);
			} else if (nodeName.equals("triangles")) {
				triangles.add(new Triangles(child, this));
			}
		}
	}
}
