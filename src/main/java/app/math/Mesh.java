/*
 * Builds a renderable triangle mesh from an asset (Wavefront OBJ text or a COLLADA scene read
 * through ColladaLoader) or from one of the built-in shapes, and turns it into direct native-order
 * NIO buffers. Each constructor first fills the raw lists (vertices, texCoords, normals), then
 * walks every face corner and copies that corner's attributes into vertexArray, texCoordArray and
 * normalArray at the slot of its position index, appending that slot to indices. Both constructors
 * end with updateBuffers, which rebuilds indexBuffer, texCoordBuffer and normalBuffer from these
 * arrays. All state is in public fields that callers may read or replace, and clear() drops every
 * reference.
 */
package app.math;

import android.content.Context;

import app.render.Config;
import collada.mesh.Geometry;
import collada.mesh.MeshData;
import collada.mesh.data.Controller;
import collada.mesh.inputs.InputSet;
import collada.loader.ColladaLoader;
import collada.mesh.parse.Triangles;
import collada.source.FloatSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Mesh {
	
	/**
	 * Zero-based position indices, one per face corner; the (short) casts keep only the low 16
	 * bits of each index.
	 */
	public ArrayList<Short> indices;
    
    /**
     * Flat x, y, z triples, so position k occupies elements 3k to 3k+2.
     */
    public ArrayList<Float> vertices;

	/**
	 * The format comes from the text after the last dot of the asset path, compared
	 * case-insensitively, so "models/Cube.OBJ" takes the OBJ branch; a path with no dot or another
	 * extension runs neither branch and leaves every list and buffer empty.
	 */
	public Mesh(Context con, String in) {

		// The lists are created before parsing so that updateBuffers and the count getters still
		// work when nothing is loaded.
		vertices = new ArrayList<>();
		indices = new ArrayList<>();
		texCoords = new ArrayList<>();
		normals = new ArrayList<>();

		vertexLines = new ArrayList<>();
		faceLines = new ArrayList<>();
		texCoordLines = new ArrayList<>();
		normalLines = new ArrayList<>();

        String ext = "";

        if (in.contains(".")) {
            ext = in.substring(in.lastIndexOf("."));
        }
		if (ext.equalsIgnoreCase(".obj")) {
			// Lines are sorted by prefix with its trailing space, so "vt " and "vn " lines never
			// match the "v " test; an exception while opening or reading is swallowed and keeps
			// whatever lines were collected.
			try {
				InputStream is = con.getAssets().open(in);
				Scanner scan = new Scanner(is);

				String strLine;

				while (scan.hasNextLine()) {
					strLine = scan.nextLine();
					if (strLine.startsWith("v ")) {
						vertexLines.add(strLine);
					} else if (strLine.startsWith("f ")) {
						faceLines.add(strLine);
						faceCount++;
					} else if (strLine.startsWith("vt ")) {
						texCoordLines.add(strLine);
					} else if (strLine.startsWith("vn ")) {
						normalLines.add(strLine);
					}
				}
				scan.close();
			} catch (Exception e) {

			}

			// Parsed outside any try, so a "v " line with fewer than three numbers, or with
			// doubled spaces, throws out of the constructor.
			for (String vertex : vertexLines) {
				String[] values = vertex.split(" ");
				float x = Float.parseFloat(values[1]), y = Float
						.parseFloat(values[2]), z = Float.parseFloat(values[3]);
				vertices.add(x);
				vertices.add(y);
				vertices.add(z);
			}
			// A bad normal line stops the loop but keeps the normals parsed before it.
			try {
				for (String norma : normalLines) {
					String[] values = norma.split(" ");
					float x = Float.parseFloat(values[1]), y = Float
							.parseFloat(values[2]), z = Float
							.parseFloat(values[3]);
					normals.add(x);
					normals.add(y);
					normals.add(z);
				}
			} catch (Exception e) {

			}
			try {
				for (String texCode : texCoordLines) {
					String[] values = texCode.split(" ");
					float x = Float.parseFloat(values[1]), y = Float
							.parseFloat(values[2]);
					texCoords.add(x);
					texCoords.add(y);
				}
			} catch (Exception e) {

			}

			// Both arrays allow three corners per face; vertexArray starts as a copy of all
			// positions and is then rewritten per corner.
			texCoordArray = new Float[faceLines.size() * 3 * 2];
			normalArray = new Float[faceLines.size() * 3 * 3];
			vertexArray = vertices.toArray(new Float[0]);

			for (String element : faceLines) {
				String[] values = element.split(" ");
				String[] strIndices = Arrays.copyOfRange(
						element.split(" "), 1, values.length);

				for (int i = 0; i < strIndices.length; i++) {
					// each face corner is "vertex/texcoord/normal", 1-based
					String[] inds = strIndices[i].split("/");
					// Every corner must carry all three numbers; a form such as "1//3" gives an
					// empty string here and parseInt throws. Example: corner "2/5/1" fills
					// texCoordArray[2..3] from texCoords[8..9], normalArray[3..5] from
					// normals[0..2], and appends index 1.
					int v = Integer.parseInt(inds[0]), vt = Integer.parseInt(inds[1]), vn = Integer
							.parseInt(inds[2]);

					// Attributes are stored at the position's slot, so when corners share a
					// position with different vt or vn, the last corner read wins.
					texCoordArray[v * 2 - 2] = texCoords.get(vt * 2 - 2);
					texCoordArray[v * 2 - 1] = texCoords.get(vt * 2 - 1);

					normalArray[v * 3 - 3] = normals.get(vn * 3 - 3);
					normalArray[v * 3 - 2] = normals.get(vn * 3 - 2);
					normalArray[v * 3 - 1] = normals.get(vn * 3 - 1);

					vertexArray[v * 3 - 3] = vertices.get(v * 3 - 3);
					vertexArray[v * 3 - 2] = vertices.get(v * 3 - 2);
					vertexArray[v * 3 - 1] = vertices.get(v * 3 - 1);

					indices.add((short) (v - 1));

				}
			}

		}
        // On a loader error scene stays null, the whole branch is skipped and the mesh stays
        // empty; otherwise the geometry is looked up under the scene id.
        if (ext.equalsIgnoreCase(".dae")) {
			String id = "DEFAULT";
			ColladaLoader loader = null;
			MeshData scene = null;
			try {
				loader = new ColladaLoader(con);
				scene = loader.loadScene(in);
				if (scene != null) id = scene.id;
			} catch (SAXException | IOException | ParserConfigurationException e) {
				e.getMessage();
				boolean debug = Config.enabled;
			}

			if (scene != null) {
				FloatSource source = null;
				// Only the first triangles block of that geometry is read. Input values are URI
				// fragments, so substring(1) drops the leading '#'. The VERTEX input points at a
				// vertices element whose POSITION input names the float source; without a VERTEX
				// input, source stays null and the next statement throws.
				Triangles t = scene.geometries.get(id).triangles
						.get(0);
				if (t.inputs.containsKey("VERTEX")) {
					source = (FloatSource) t.mesh.sources.get(t.mesh.vertices
							.get(
									t.inputs.get("VERTEX")
											.substring(1)).inputs
							.get("POSITION").substring(1)).source;
				}

				vertices = new ArrayList<Float>(
						Arrays.asList(source.values));

				if (t.inputs.containsKey("TEXCOORD")) {
					source = (FloatSource) t.mesh.sources.get(t.inputs
							.get("TEXCOORD").substring(1)).source;
				} else {
					source = null;
				}
				texCoords = source == null ? new ArrayList<Float>() : new ArrayList<Float>(
						Arrays.asList(source.values));

				if (t.inputs.containsKey("NORMAL")) {
					source = (FloatSource) t.mesh.sources.get(t.inputs
							.get("NORMAL").substring(1)).source;
				} else {
					source = null;
				}
				normals = source == null ? new ArrayList<Float>() : new ArrayList<Float>(
						Arrays.asList(source.values));

				Integer[] inds = new Integer[t.indices.length];
				for (int i = 0; i < inds.length; i++) {
					// indices are unsigned shorts, as GL draws them
					inds[i] = Short.toUnsignedInt(t.indices[i]);
				}

				// vertices holds floats, so vertexArray has one slot per float and the other
				// arrays are at least as large as their per-position use needs.
				texCoordArray = new Float[vertices.size() * 2];
				normalArray = new Float[vertices.size() * 3];
				vertexArray = new Float[vertices.size()];

				// each triangle corner holds one index per input offset: vertex, and normal and
				// texcoord where the triangles give them
				HashMap<String, Integer> offsets = t.offsets;
				// Example: offsets VERTEX 0, NORMAL 1, TEXCOORD 2 give stride 3, so corner i reads
				// inds[3i], inds[3i+1] and inds[3i+2], and shorts gets inds.length / 3 entries.
				int stride = Collections.max(offsets.values()) + 1, vertexOffset = offsets.get("VERTEX");
				int[] shorts = new int[inds.length
						/ stride];
				for (int i = 0; i < shorts.length; i++) {
					shorts[i] = inds[i * stride + vertexOffset];

					if (offsets.containsKey("TEXCOORD")) {
						// (n + 1) * 2 - 2 equals 2n, so zero-based indices land as in the OBJ
						// branch: position 4 with texcoord 7 fills texCoordArray[8..9] from
						// texCoords[14..15].
						texCoordArray[(shorts[i] + 1) * 2 - 2] = texCoords
								.get((inds[i * stride + offsets.get("TEXCOORD")] + 1) * 2 - 2);
						texCoordArray[(shorts[i] + 1) * 2 - 1] = texCoords
								.get((inds[i * stride + offsets.get("TEXCOORD")] + 1) * 2 - 1);
					}

					if (offsets.containsKey("NORMAL")) {
						normalArray[(shorts[i] + 1) * 3 - 3] = normals
								.get((inds[i * stride + offsets.get("NORMAL")] + 1) * 3 - 3);
						normalArray[(shorts[i] + 1) * 3 - 2] = normals
								.get((inds[i * stride + offsets.get("NORMAL")] + 1) * 3 - 2);
						normalArray[(shorts[i] + 1) * 3 - 1] = normals
								.get((inds[i * stride + offsets.get("NORMAL")] + 1) * 3 - 1);
					}

					// Slot and source index are the same position, so this copies only the
					// positions some corner uses; the others stay null and updateBuffers skips
					// them.
					vertexArray[(shorts[i] + 1) * 3 - 3] = vertices
							.get((inds[i * stride + vertexOffset] + 1) * 3 - 3);
					vertexArray[(shorts[i] + 1) * 3 - 2] = vertices
							.get((inds[i * stride + vertexOffset] + 1) * 3 - 2);
					vertexArray[(shorts[i] + 1) * 3 - 1] = vertices
							.get((inds[i * stride + vertexOffset] + 1) * 3 - 1);
					indices.add((short) shorts[i]);
				}
				// The scene's animations, node geometries and controller are kept by reference for
				// callers.
				animations = scene.animations;

				nodes = scene.nodes;
				controller = scene.controller;

			}

		}
		// Runs for every path, including an unmatched extension, so the buffers are never left
		// null by this constructor.
		updateBuffers();
	}

	/**
	 * When nor is empty, normals are derived. For each group of nine indices, nine consecutive
	 * floats of vertices starting at indices.get(i) are taken as three points, and (third − first)
	 * × (second − first) is normalised and appended three times to the normals field (not the
	 * argument). The whole field is then copied into nor, which is how the caller's list is
	 * filled. A group that reads out of range is skipped silently.
	 */
	public void setNormals(ArrayList<Float> nor) {
		if (nor.size() == 0) {
			for (int i = 0; i < indices.size(); i += 9) {
				try {
					double v1x = vertices.get(indices.get(i)), v1y = vertices
							.get(indices.get(i) + 1), v1z = vertices
							.get(indices.get(i) + 2), v2x = vertices.get(indices
							.get(i) + 3), v2y = vertices.get(indices.get(i) + 4), v2z = vertices
							.get(indices.get(i) + 5), v3x = vertices.get(indices
							.get(i) + 6), v3y = vertices.get(indices.get(i) + 7), v3z = vertices
							.get(indices.get(i) + 8);
					double va1x = v3x - v1x, va1y = v3y - v1y, va1z = v3z
							- v1z, va2x = v2x - v1x, va2y = v2y - v1y, va2z = v2z
							- v1z;
					// Example: points (0,0,0), (1,0,0), (0,1,0) give va1 (0,1,0) and va2 (1,0,0),
					// so the cross product is (0,0,-1); a degenerate triangle has length 0 and
					// gives NaN components.
					double x = va1y * va2z - va1z * va2y, y = va1z * va2x
							- va1x * va2z, z = va1x * va2y - va1y * va2x;
					double length = Math.sqrt(z * z + (y * y + x * x));
					try {
						normals.add((float) (x / length));
						normals.add((float) (y / length));
						normals.add((float) (z / length));
						normals.add((float) (x / length));
						normals.add((float) (y / length));
						normals.add((float) (z / length));
						normals.add((float) (x / length));
						normals.add((float) (y / length));
						normals.add((float) (z / length));
					} catch (Exception e) {

					}
				} catch (Exception e) {

				}
			}
			for (int i = 0; i < normals.size(); i += 3) {

				double x = normals.get(i), y = normals.get(i + 1), z = normals
						.get(i + 2);
				nor.add((float) x);
				nor.add((float) y);
				nor.add((float) z);

			}
		}
		// Four bytes per float; after the puts, the buffer position sits at its end, so a reader
		// must rewind it first.
		normalBuffer = ByteBuffer.allocateDirect(nor.size() * (Float.SIZE / 8))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (float n : nor) {
			normalBuffer.put(n);
		}
	}

	/**
	 * Each case sets vertices, texCoords and normals and yields faceIndices as triples. The three
	 * set calls build buffers from the raw lists while indices is still empty; updateBuffers at
	 * the end replaces all three buffers.
	 */
	public Mesh(Shape shape, float sizex, float sizey, float sizez) {

		vertices = new ArrayList<>();
		indices = new ArrayList<>();
		texCoords = new ArrayList<>();
		normals = new ArrayList<>();
		Short[] faceIndices = null;
		switch (shape) {
			case PLANE_for2d_centered:
				faceIndices = createPlane(true, sizex, sizey);

				break;
			case PLANE_for2d:
				faceIndices = createPlane(false, sizex, sizey);

				break;
			case SQUARE:
				vertices = toFloatList(new Float[]{1.0f * sizex, 1.0f * sizey, -1.0f * sizez, 1.0f * sizex, -1.0f * sizey, -1.0f * sizez,
						1.0f * sizex, 1.0f * sizey, 1.0f * sizez, 1.0f * sizex, -1.0f * sizey, 1.0f * sizez, -1.0f * sizex, 1.0f * sizey, -1.0f * sizez,
						-1.0f * sizex, -1.0f * sizey, -1.0f * sizez, -1.0f * sizex, 1.0f * sizey, 1.0f * sizez, -1.0f * sizex, -1.0f * sizey, 1.0f * sizez});
				texCoords = toFloatList(new Float[]{0.0002f, 0.9998f, 0.0002f, 0.666866f, 0.333134f, 0.9998f, 0.9998f, 0.333133f,
						0.666866f, 0.0002f, 0.9998f, 0.0002f, 0.0002f, 0.666467f, 0.0002f, 0.333533f, 0.333133f, 0.666467f,
						0.333134f, 0.0002f, 0.333134f, 0.333133f, 0.0002f, 0.333134f, 0.333533f, 0.666467f, 0.333533f,
						0.333533f, 0.666467f, 0.666467f, 0.666467f, 0.333134f, 0.333533f, 0.333134f, 0.333533f, 0.0002f,
						0.333134f, 0.333533f, 0.666467f, 0.333533f, 0.666866f, 0.333133f, 0.666467f, 0.0002f, 0.0002f,
						0.0002f, 0.333134f, 0.666866f});
				normals = toFloatList(new Float[]{0.0f, 1.0f, 0.0f, 0.0f,
						0.0f, 1.0f, -1.0f, 0.0f, 0.0f, 0.0f, -1.0f,
						0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f});
				faceIndices = new Short[]{1, 1, 1, 5, 2, 1,
						3, 3, 1, 4, 4, 2,
						7, 5, 2, 8, 6, 2,
						8, 7, 3, 7, 8, 3,
						6, 9, 3, 6, 10, 4,
						2, 11, 4, 4, 12, 4,
						2, 13, 5, 1, 14, 5,
						4, 15, 5, 6, 16, 6,
						5, 17, 6, 1, 18, 6,
						6, 9, 3, 7, 8, 3,
						5, 19, 3, 4, 15, 5,
						1, 14, 5, 3, 20, 5,
						7, 5, 2, 4, 4, 2,
						3, 21, 2, 1, 18, 6,
						2, 22, 6, 6, 16, 6,
						4, 12, 4, 8, 23, 4,
						6, 10, 4, 3, 3, 1,
						5, 2, 1, 7, 24, 1};
				break;
			case PLANE_ground:
				vertices = toFloatList(new Float[]{1.0f * sizex, -0.000103f * sizey, 1.0f * sizez, -1.0f * sizex, 0.000103f * sizey, -1.0f * sizez,
						-1.0f * sizex, -0.000103f * sizey, 1.02f * sizez, 1.0f * sizex, 0.000103f * sizey, -1.0f * sizez});
				texCoords = toFloatList(new Float[]{25.0f, 0.0f, 0.0f, 25.0f, 0.0f, 0.0f, 25.0f, 25.0f});
				normals = toFloatList(new Float[]{0.0f, 1.0f, 0.0f});
				faceIndices = new Short[]{1, 1, 1, 2, 2, 1, 3, 3, 1, 1, 1, 1, 4, 4, 1, 2, 2, 1};
				break;
		}
		setTexCoords(texCoords);
		setNormals(normals);
		setIndices(indices);
		
		// Sized by corner count: SQUARE has 108 entries, so 36 corners, while only the slots of
		// its eight positions get filled; the remaining nulls are skipped by updateBuffers.
		texCoordArray = new Float[faceIndices.length / 3 * 2];
		normalArray = new Float[faceIndices.length / 3 * 3];
		vertexArray = new Float[faceIndices.length / 3 * 3];

		// triples of 1-based vertex, texture coordinate and normal indices
		for (int i = 0; i < faceIndices.length / 3; i++) {
			// Going by the code, the first element of each triple picks both the output slot and
			// the position, the second picks the texture coordinate and the third the normal.
			// Example: SQUARE's first triple 1, 1, 1 fills slot 0 from texCoords[0..1],
			// normals[0..2] and vertices[0..2].
			int texIndex = faceIndices[i * 3].intValue() - 1;
			int vertex = faceIndices[i * 3 + 1].intValue() - 1;
			int normal = faceIndices[i * 3 + 2]
					.intValue() - 1;

			texCoordArray[texIndex * 2] = texCoords
					.get(vertex * 2);
			texCoordArray[texIndex * 2 + 1] = texCoords
					.get(vertex * 2 + 1);

			normalArray[texIndex * 3] = normals
					.get(normal *
							3);
			normalArray[texIndex * 3 + 1] = normals
					.get(normal * 3 + 1);
			normalArray[texIndex * 3 + 2] = normals
					.get(normal * 3 + 2);

			vertexArray[texIndex * 3] = vertices
					.get(texIndex * 3);
			vertexArray[texIndex * 3 + 1] = vertices
					.get(texIndex * 3 + 1);
			vertexArray[texIndex * 3 + 2] = vertices
					.get(texIndex * 3 + 2);
			indices.add((short) texIndex);
		}
		updateBuffers();

	}

	/**
	 * Rebuilt by setTexCoords, setNormals and setIndices; each is left positioned at its end.
	 */
	public FloatBuffer texCoordBuffer, normalBuffer;
	public ShortBuffer indexBuffer;
    
    public Float[] vertexArray;
	
    public Float[] normalArray;
	public Controller controller;

	public HashMap<String, Geometry> nodes;
	
    public Float[] texCoordArray;
	
    /**
     * Counts "f " lines and is only incremented by the OBJ branch.
     */
    public int faceCount = 0;
	
    /**
     * Raw OBJ lines by kind; only the asset constructor creates these, so after the shape
     * constructor they are null.
     */
    public List<String> faceLines, vertexLines, normalLines, texCoordLines;
	
    public HashMap<String, InputSet> animations;
	
    public ArrayList<Float> normals, texCoords;

	/**
	 * SQUARE is a box spanning ±size on each axis, PLANE_ground is a flat quad scaled by sizex and
	 * sizez, and both PLANE_for2d variants come from createPlane.
	 */
	public enum Shape {
		SQUARE,
		PLANE_for2d,
		PLANE_for2d_centered,
		PLANE_ground
	}

	public void setIndices(ArrayList<Short> indices) {
		// Two bytes per short, in native byte order.
		indexBuffer = ByteBuffer.allocateDirect(indices.size() * 2).order(ByteOrder.nativeOrder())
				.asShortBuffer();
		for (short ind : indices) {
			indexBuffer.put(ind);
		}
	}

	public void setTexCoords(ArrayList<Float> coords) {
		texCoordBuffer = ByteBuffer.allocateDirect(coords.size() * (Float.SIZE / 8)).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		for (float texCoord : coords) {
			texCoordBuffer.put(texCoord);
		}
	}

	/**
	 * Afterwards the getters, updateBuffers and the set methods throw NullPointerException until
	 * the fields are assigned again.
	 */
	public void clear() {
		faceLines = null;
		vertexLines = null;
		texCoordLines = null;
		normalLines = null;

		vertices = null;
		indices = null;
		texCoords = null;
		normals = null;

		texCoordArray = null;
		normalArray = null;
		vertexArray = null;

		animations = null;
		nodes = null;

		controller = null;

		texCoordBuffer = null;
		normalBuffer = null;
		indexBuffer = null;

	}

	/**
	 * Both constructors call this, so it is final to keep a subclass override from running before
	 * the subclass is set up. It rebuilds indexBuffer from indices, texCoordBuffer from
	 * texCoordArray and normalBuffer from normalArray.
	 */
	public final void updateBuffers() {
		setIndices(indices);

		// This local normals hides the field of the same name. Nulls are skipped, so the buffers
		// hold only the filled slots, packed together; when no normal slot is filled, the empty
		// list makes setNormals derive normals.
		ArrayList<Float> texs = new ArrayList<Float>(), 
			normals = new ArrayList<Float>();

		if (texCoordArray != null) {
			for (Float v : texCoordArray) {
				if (v != null) {
					texs.add(v);
				}
			}
		}

		if (normalArray != null) {
			for (Float v : normalArray) {
				if (v != null) {
					normals.add(v);
				}
			}
		}

		setTexCoords(texs);
		setNormals(normals);

	}

	public final ArrayList<Float> toFloatList(Float[] arr) {

		// Copying into an ArrayList gives a list that can grow, unlike the fixed-size view
		// Arrays.asList returns.
		ArrayList<Float> val = 
 new ArrayList<Float>(Arrays.asList(arr));
		return val;
	}

	public int getIndexCount() {
		return indices.size();
	}

	public int getVertexCount() {
		// Returns the number of floats in vertices, three per position.
		return vertices.size();
	}

	/**
	 * Assigns the vertices, texCoords and normals fields as a side effect and returns face triples
	 * that index them. Eight corners on z = ±0.1 make a thin slab; centered spans y from -sizey to
	 * sizey, otherwise from 0 to 2 * sizey.
	 */
	public Short[] createPlane(boolean centered, float sizex, float sizey) {
		if (centered) {
			vertices = toFloatList(new Float[]{1.0f * sizex, 1.0f * sizey, 0.1f, -1.0f * sizex, -1.0f * sizey, 0.1f, 1.0f * sizex, -1.0f * sizey, 
				0.1f, -1.0f * sizex, 1.0f * sizey, 0.1f, 1.0f * sizex, 1.0f * sizey, -0.1f, 1.0f * sizex, -1.0f * sizey, -0.1f, -1.0f * sizex, -1.0f * sizey, 
				-0.1f, -1.0f * sizex, 1.0f * sizey, -0.1f});
		} else {
			vertices = toFloatList(new Float[]{1.0f * sizex, 2.0f * sizey, 0.1f, -1.0f * sizex, -0.0f, 0.1f, 1.0f * sizex, -0.0f, 0.1f, -1.0f * sizex, 
				2.0f * sizey, 0.1f, 1.0f * sizex, 2.0f * sizey, -0.1f, 1.0f * sizex, 0.0f, -0.1f, -1.0f * sizex, 0.0f, -0.1f, -1.0f * sizex, 2.0f * sizey, 
				-0.1f});
		}
		texCoords = toFloatList(new Float[]{1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.000003f, 0.989999f, 0.000001f, 0.989999f,
				0.000003f, 0.989999f, 0.000001f, 0.999999f, 0.000001f, 0.999999f, 0.000003f,
				0.999999f});
		normals = toFloatList(new Float[]{0.0f, -0.0f, 1.0f, 0.0f, 0.0f, -1.0f, -0.5773f,
				-0.5773f, 0.5775f, -0.0001f, 0.0001f, 1.0f, 0.5776f, -0.5777f, 0.5768f, 
				0.5771f, -0.5775f, -0.5775f, 0.5772f, 0.5772f, 0.5777f, 0.0003f,
				-0.0004f, -1.0000f, 0.5773f, 0.5774f, -0.5774f, -0.5774f,
				0.5773f, 0.5774f});
		return new Short[]{1, 1, 1, 2, 2, 1, 3, 3, 1, 1, 1, 1, 4, 4, 1, 2, 2, 1, 5, 5, 2, 6, 6, 2, 7, 7, 2, 5, 5, 2, 7, 7, 2, 8, 8, 2, 4, 9, 3, 1, 10, 4,
				5, 11, 5, 8, 12, 6, 4, 13, 3, 5, 14, 5, 3, 3, 7, 2, 2, 8, 7, 7, 9, 6, 6, 10, 3, 3, 7, 7, 7, 9, 4, 4, 3, 8, 8, 6, 7, 7, 9, 2, 2, 8, 4, 4, 3, 7, 7, 9,
				3, 3, 7, 6, 6, 10, 5, 5, 5, 1, 1, 4, 3, 3, 7, 5, 5, 5};
	}

}
