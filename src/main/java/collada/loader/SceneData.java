/*
 * Mutable holder for the parts of one COLLADA scene while it is parsed. fileName and version are
 * fixed at construction, and the loader fills each map from its library element.
 */
package collada.loader;

import collada.mesh.Geometry;
import collada.controller.ParseContext;
import collada.mesh.data.Controller;
import collada.mesh.inputs.InputSet;
import collada.mesh.parse.Mesh;

import java.util.HashMap;

public class SceneData {

	public final String fileName;

	public final String version;

	/**
	 * Replaced by the geometry id of the first mesh found.
	 */
	public String defaultGeometryId = "";

	// keys are geometry ids
	public HashMap<String, Mesh> geometries;

	public HashMap<String, Geometry> nodes;
	
	public HashMap<String,InputSet> animations;

	public HashMap<String,Controller> controllers;

	public HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

	public HashMap<String,ParseContext> visualScenes;

	public SceneData(String fileName, String version) {
		this.fileName = fileName;
		this.version = version;
	}
}
