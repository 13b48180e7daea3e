/*
 * Loads a COLLADA asset from the Android assets into a MeshData and caches the result by asset
 * path in a static map that every loader shares. loadScene copies the asset to a temporary file in
 * the app cache directory and parses it with the DocumentBuilder made in the constructor. It then
 * walks the library elements of the COLLADA root and collects geometries, animation input sets,
 * the skin controller and the visual-scene nodes into a SceneData. After every library is read,
 * the node trees are turned into Geometry objects keyed by geometry id, linked parent to child,
 * and registered with the controller. The SceneData fields are then packed into a MeshData, which
 * is cached and returned.
 */
package collada.loader;

import android.content.Context;

import collada.mesh.Geometry;
import collada.mesh.MeshData;
import collada.controller.ParseContext;
import collada.mesh.data.Controller;
import collada.mesh.data.IndexedArray;
import collada.mesh.data.VertexWeightSet;
import collada.mesh.inputs.InputSet;
import collada.mesh.material.Material;
import collada.mesh.parse.Mesh;
import collada.source.SourceElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ColladaLoader {
	/**
	 * Keyed by the asset path passed to loadScene. The map is static, so a scene parsed through
	 * one loader is returned by every other loader, and nothing in this class removes an entry.
	 */
	public static final HashMap<String, MeshData> sceneCache;
	static {
		sceneCache = new HashMap<String, MeshData>();
	}
	public Context context;
	/**
	 * Built once in the constructor and reused for every parse.
	 */
	public DocumentBuilder domBuilder;

	/**
	 * Returns null when the document has no COLLADA root with an accepted version; such a result
	 * is not cached, so the next call parses again. Checked IO and SAX exceptions propagate.
	 */
	public MeshData loadScene(String colladaAssetFile) throws IOException, SAXException {
		// The outer try catches only IOException and SAXException and rethrows the same object, so
		// callers see the original exception unchanged.
		try {
		// load the mesh source file
		InputStream assetInStream = context.getAssets().open(colladaAssetFile); //input stream of the dae mesh asset
		
		//Make a copy of the original asset file to a tmp file that will be parsed
		//as a dom document
		String tmpDir = context.getCacheDir().getAbsolutePath() + "/";
		// Creates the cache directory, with any missing parents, before the temporary file is
		// opened inside it.
		File dirs = new File(tmpDir);
		if(!dirs.exists()){
			dirs.mkdirs();
		}
		// The same file name is used on every call, so each load overwrites the copy left by the
		// previous one.
		String tmpStr = tmpDir
				+"tmp.tmp";
		File tmpFile = new File(tmpStr);
		FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		 // Reads in chunks of 1024*16 = 16384 bytes. The read count, not the buffer size, decides
		 // how many bytes are appended, so a short final chunk is copied exactly.
		 int bufferSize = 1024*16; 
		 byte[] buffer = new byte[bufferSize]; 
		int in = 0; 
		    byte[] bytes = null ; 
		try {
			while ((in = assetInStream.read(buffer, 0, bufferSize)) != -1) {
				byteBuffer.write(buffer, 0, in);
			}
			// The whole asset is held in memory and then written out in a single call.
			bytes = byteBuffer.toByteArray();
			assetInStream.close();
		} catch (IOException e) {
			// A read failure is the caller's IOException, not a parse error of an empty file.
			throw e;
		}   
		fileOutputStream.write(bytes);
		fileOutputStream.close();
		
		// we use a caching approach in order to only parse a mesh source file only once
		if(!sceneCache.containsKey(colladaAssetFile)) {
			//parse the collada scene into a dom tree and fill the data structures
			final Document document = domBuilder.parse(tmpFile);
			//get base node DAE
			final NodeList daeNodeChildren = document.getChildNodes();
			
			// parse dom nodes
			for (int i = 0; i < daeNodeChildren.getLength(); i++) {

				// Only a top-level node named COLLADA is processed; other document children, such
				// as comments, are skipped.
				final Node colladaNode = daeNodeChildren.item(i);
				
				// we have a collada basenode
				if (colladaNode.getNodeName().equals("COLLADA")) {
					// If the COLLADA element has no version attribute, getNamedItem returns null
					// and this chain throws a NullPointerException.
					final String version = colladaNode.getAttributes()
							.getNamedItem("version").getTextContent();
					// Accepts any version that is a substring of "1.4.1", so "1.4.1" and "1.4"
					// pass and "1.5.0" does not. A rejected element is skipped.
					if ("1.4.1".contains(version)) {

						// Holds the results of every library under this COLLADA element. A field
						// whose library element is absent stays null, except meshes, which starts
						// empty.
						SceneData scene = new SceneData(colladaAssetFile, version);

						final NodeList nodeChildren = colladaNode
								.getChildNodes();
						for (int j = 0; j < nodeChildren.getLength(); j++) {
							final Node node = nodeChildren.item(j);
							final String nodeName = node.getNodeName();
							// The libraries named here are skipped. Any unlisted name also falls
							// through the else-if chain below without effect.
							if (!(nodeName.equals("asset")
									|| nodeName.equals("library_cameras")
									|| nodeName.equals("library_lights")
									|| nodeName.equals("library_images")  
									 || nodeName.equals("library_effects")))
								if (nodeName
										.equals("library_materials")) {
									final HashMap<String, Material> materials = new HashMap<String, Material>();
									final NodeList libraryChildren = node
											.getChildNodes();
									for (int k = 0; k < libraryChildren
											.getLength(); k++) {
										final Node mtl = libraryChildren
												.item(k);
										if (mtl.getNodeName().equals(
												"material")) {
											final Material material = new Material(mtl);
											materials.put(material.id, material);
										}
									}

								} else if (nodeName.equals("library_geometries")) {
									final HashMap<String,Mesh> geometries = new HashMap<String, Mesh>();
									final NodeList libChildren = node
											.getChildNodes();
									for(int k=0; k< libChildren.getLength(); k++){
										final Node geometry = libChildren.item(k);
										if(geometry.getNodeName().equals("geometry")){
											final NamedNodeMap nMapGeometry = geometry.getAttributes();
											// Each geometry element needs both an id and a name
											// attribute; a missing one makes getTextContent run on
											// null and throw.
											final String geoname = nMapGeometry.getNamedItem("id")
													.getTextContent();
											final String geoTitle = nMapGeometry.getNamedItem("name")
													.getTextContent();		
											final NodeList geometryChildren = geometry.getChildNodes();
											for (int l = 0; l < geometryChildren.getLength(); l++) {
												final Node geoMesh = geometryChildren.item(l);
												if(geoMesh.getNodeName().equals("mesh")){
													// Every mesh child of one geometry is stored under
													// the same geometry id, so a later mesh replaces an
													// earlier one.
													final Mesh geometryMesh = new Mesh(
															geoname, geoTitle, geoMesh);
													// the first geometry found becomes the default geometry
													if(scene.defaultGeometryId.equals("")){
														// Set only while defaultGeometryId still holds its
														// initial value, so the first mesh in document order
														// wins.
														scene.defaultGeometryId = geoname;
													}
													geometries.put(geoname, geometryMesh);
												}
											}
											
											
										}
									}
									// Assigns a whole new map, so if there are several
									// library_geometries elements, only the last one is kept.
									scene.geometries = geometries;
								} else if (nodeName
										.equals("library_animations")) {
									// Keyed by channel target, so the same target in another
									// animation replaces the earlier InputSet.
									HashMap<String,InputSet> animations = new HashMap<String,InputSet>();
									final NodeList libraryChildren = node
											.getChildNodes();
									for (int k = 0; k < libraryChildren
											.getLength(); k++) {
										final Node animation = libraryChildren
												.item(k);
										if (animation.getNodeName().equals(
												"animation")) {
											final HashMap<String, SourceElement> sources = new HashMap<String, SourceElement>();
											if (!animation.getNodeName().equals("animation")) {
												throw new AnimationTagException("Animation constructor must take a <animation> tag.");
											}
											// Every InputSet built from this animation's nested
											// animations shares this outer id.
											final String animationId = animation.getAttributes().getNamedItem("id")
													.getTextContent();
											final NodeList animationChildren = animation.getChildNodes();
											for (int l = 0; l < animationChildren.getLength(); l++) {
												final Node subAnimation = animationChildren.item(l);
												if (subAnimation.getNodeName().equals("animation")) {
													// A new map for each nested animation, so samplers
													// of different nested animations never share input
													// maps.
													final HashMap<String, String> samplerInputs = new HashMap<String, String>();
													String target = null;
													final NodeList channelNodes = subAnimation.getChildNodes();
													for (int m = 0; m < channelNodes.getLength(); m++) {
														final Node channelNode = channelNodes.item(m);
														final String channelNodeName = channelNode.getNodeName();
														if (channelNodeName.equals("source")) {
															// The sources of all nested animations go into one
															// map keyed by source id; a repeated id replaces the
															// earlier source.
															final SourceElement source = new SourceElement(channelNode);
															sources.put(source.id, source);
														} else if (channelNodeName.equals("sampler")) {
															final NodeList samplerChildren = channelNode.getChildNodes();
															for (int n = 0; n < samplerChildren.getLength(); n++) {
																final Node input = samplerChildren.item(n);
																if (input.getNodeName().equals("input")) {
																	final NamedNodeMap inputAttributes = input.getAttributes();
																	// Maps semantic to source id with the first
																	// character dropped, so the source "#walk-input"
																	// becomes "walk-input" and matches the keys in
																	// sources. A repeated semantic replaces the earlier
																	// entry.
																	samplerInputs.put(inputAttributes.getNamedItem("semantic")
																			.getTextContent(),
																			inputAttributes.getNamedItem("source")
																			.getTextContent().substring(1));
																}
															}
														} else if (channelNodeName.equals("channel")) {
															target = channelNode.getAttributes().getNamedItem("target")
																	.getTextContent();
														}
														// Runs for every child node, including text nodes.
														// The InputSets of one animation share its sources
														// map, and each nested animation's channel has its
														// own samplerInputs; both keep filling as later
														// children are read.
														animations.put(target,
																new InputSet(animationId, target, sources, samplerInputs));
													}
												}
											}
										}
									}
									// As with geometries, a later library of the same kind
									// replaces this map.
									scene.animations = animations;
								} else if (nodeName
										.equals("library_controllers")) {
									final HashMap<String,Controller> controllers = new HashMap<String, Controller>();
									final NodeList controllerNodes = node
											.getChildNodes();
									for (int k = 0; k < controllerNodes
											.getLength(); k++) {
										final Node controllerNode = controllerNodes
												.item(k);

										if (controllerNode.getNodeName().equals(
												"controller")) {
											final Controller controller = new Controller(
													controllerNode);

											// Only the first vertex weight set of the skin is
											// expanded. With none, the controller is stored
											// without per-vertex entries.
											List<VertexWeightSet> weightSets = controller.skin.vertexWeightSets;
											if(weightSets != null && weightSets.size() != 0 ){
												VertexWeightSet weights = controller.skin.vertexWeightSets.get(0);
												// The first character of the JOINT and WEIGHT source
												// references is dropped to match the skin.sources
												// keys. A set that lacks either input throws a
												// NullPointerException.
												SourceElement jointSource = controller.skin.sources.get(weights.inputs.get("JOINT").substring(1));
												SourceElement weightSource = controller.skin.sources.get(weights.inputs.get("WEIGHT").substring(1));
												// Records the declared vertex count in slot 0, while
												// the loop below makes one pass per entry of
												// vcounts.
												controller.vertexCounts[0] = weights.count;
												int v = 0;
												int vi = 0;
												// vi walks the flat indices array in (joint, weight)
												// pairs. For vcounts {2, 1}, vertex 0 reads indices
												// 0 to 3 and leaves vi at 4; vertex 1 reads indices
												// 4 and 5 and leaves vi at 6.
												while(v < weights.vcounts.length){
													int n = weights.vcounts[v];
													int[] joints = new int[n];
													float[] weightsArray = new float[n];
													for(int l=0; l<n; l++){
														int jointIndex = controller.skin.vertexWeightSets.get(0).indices[vi + 2*l];
														int weightIndex = controller.skin.vertexWeightSets.get(0).indices[vi + 2*l + 1];
														// Pairs may share weights, so this throws only for a
														// weight index past the weight source.
														if(weightIndex > weightSource.source.count - 1){
															throw new RuntimeException("Weight array bounds reached before vertex end");
														}
														// Takes the joint name held in the joint source and
														// stores that joint's index from skin.joints, not
														// its position in the source.
														joints[l] = controller.skin.joints.get(jointSource.source.values[jointIndex]).index;
														// The cast requires the weight source to hold Float
														// values.
														weightsArray[l] = (Float) weightSource.source.values[weightIndex];
													}
													// Entries are appended in vertex order, so entry i
													// holds the joint indices and weights of vertex i.
													IndexedArray jointWeights = new IndexedArray(joints, weightsArray);
													controller.vertexWeights.entries.add(jointWeights);
													vi += 2*n;
													v++;
												}
											}
											// Every controller is stored under the key "default",
											// so when there are several controller elements, the
											// last one is the one later used for the scene.
											controllers.put("default", controller);
										}
									}
									scene.controllers = controllers;
								} else if (nodeName.equals("library_visual_scenes")) {
									// Keeps only direct node children of each visual_scene whose
									// type is NODE, keyed by id. A node with the same id in
									// another visual scene replaces the earlier one.
									HashMap<String,ParseContext> visualScenes = new HashMap<String, ParseContext>();
									final NodeList libVScenesChildren = node
											.getChildNodes();
									for(int k=0; k< libVScenesChildren.getLength(); k++){
										final Node libVSceneNode = libVScenesChildren.item(k);
										if(libVSceneNode.getNodeName().equals("visual_scene")){
											final NodeList libVSceneNodes = libVSceneNode.getChildNodes();
											for(int l=0; l< libVSceneNodes.getLength(); l++){
												final Node vSceneNode = libVSceneNodes.item(l);
												if(!vSceneNode.getNodeName().equals("node")){
													continue;
												}
												final NamedNodeMap nodeAttributes = vSceneNode.getAttributes();
												// Both the type and id attributes are required;
												// getNamedItem returns null for a missing one and
												// the chain throws.
												final String type = nodeAttributes.getNamedItem("type")
														.getTextContent();
												final String idcode = nodeAttributes.getNamedItem("id")
														.getTextContent();
												if(type.equals("NODE")){
													ParseContext node2 = new ParseContext(vSceneNode);
													visualScenes.put(idcode, node2);
												}
											}
										}
									}
									scene.visualScenes = visualScenes;
								}
						}
					// Runs after all libraries are read, so the controller is found wherever
					// library_controllers appears in the file. Each entry with children builds a
					// new nodes map and replaces any map built for an entry visited earlier in
					// HashMap iteration order.
					for(ParseContext SceneManager: scene.visualScenes.values()){
						if(SceneManager.children.size() > 0){
							// found a scene with child nodes
							scene.nodes = new HashMap<String,Geometry>();
							// A breadth-first queue over the node tree. The second pass below
							// reuses it once this pass has drained it.
							LinkedList<ParseContext> nodeExportQueue = new LinkedList<ParseContext>();
							nodeExportQueue.addAll(SceneManager.children);
							// map every node to its geometry id and register the mapping with the controller
							while(!nodeExportQueue.isEmpty()){				
								final ParseContext node = nodeExportQueue.remove(0);
								// The sid is preferred over the id as the key in the controller's
								// node-to-geometry map.
								String nodeId = node.sid;
								if(nodeId == null)
									nodeId = node.id;
								final String geoId = node.getGeometryId();
								
								// Keyed by geometry id, so when two nodes refer to the same
								// geometry, only the later node's Geometry is kept.
								scene.nodes.put(geoId, new Geometry(node));
								
								// Uses the controller stored under "default", or none if no
								// library_controllers element was read.
								final Controller controller = scene.controllers != null
										? scene.controllers.get("default") : null;
								if(controller != null){
									controller.skin.nodeGeometryIds.put(nodeId, geoId);
								}
								
								final List<ParseContext> childNodes = node.children;
								for (ParseContext childNode : childNodes){
									nodeExportQueue.add(childNode);
								} 
							}
							// link every geometry node to the geometry nodes of its children
							nodeExportQueue.addAll(SceneManager.children);
							// This pass needs the map completed by the first pass, because each
							// child's Geometry is looked up by its geometry id. Each parent gains
							// its children in document order.
							while(!nodeExportQueue.isEmpty()){
								ParseContext node = nodeExportQueue.remove(0);
								final String geoId = node.getGeometryId();
								final Geometry mainNode = scene.nodes.get(geoId);
								final List<ParseContext> childNodes = node.children;
								for (ParseContext childNode : childNodes){
									final String childGeoId = childNode.getGeometryId();
									final Geometry nodeChild = scene.nodes.get(childGeoId);
									mainNode.children.add(nodeChild);
									nodeExportQueue.add(childNode);
								} 						
							}
							
						}
					}
					if (scene.nodes != null) {
						for(Geometry cleanUp: scene.nodes.values()) {
									cleanUp = null;
						}
					}
					if (scene.meshes != null) {
						for(Mesh cleanUp: scene.meshes.values()) {
									cleanUp = null;
						}
					}
					
					// The same default controller goes into the MeshData, or null if no
					// controllers were read.
					Controller c;
					if(scene.controllers != null){
							c = scene.controllers.get("default");
					} else c = null;
					// nodes stays null when no visual-scene entry had children, and the MeshData
					// receives that null.
					MeshData data = new MeshData(scene.fileName, scene.defaultGeometryId,scene.version,
							scene.geometries, scene.nodes, scene.animations,
							c);
					// Only successful parses are cached, and the return below reads back the
					// object just stored.
					sceneCache.put(colladaAssetFile, 
							data);
					// return the parsed scene from the cache
					return sceneCache.get(colladaAssetFile);
					}
				}
			}
		} else {
			return sceneCache.get(colladaAssetFile);
		}
		return null;
		} catch (IOException | SAXException e) {
			// sneakyThrow never returns. The throw keyword here only tells the compiler that this
			// path ends.
			throw ColladaLoader.<RuntimeException>sneakyThrow(e);
		}
	}
	
	/**
	 * A ParserConfigurationException from the factory propagates, and no loader is constructed.
	 */
	public ColladaLoader(Context ctx) throws ParserConfigurationException{
		
		context = ctx;
		final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();

			domBuilder = documentBuilderFactory.newDocumentBuilder();
		
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original checked exception is thrown as is,
		// without wrapping.
		throw (T) thrown;
	}

}
