package app.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import app.graphics.scene.AnimatedMesh;
import app.model.Skin;
import collada.loader.ColladaLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeshTest {
	private Context context;

	/**
	 * Robolectric reads assets only from apks, so the test models under models/ go into a zip
	 * that is added to the app's asset paths, with a few models made from them.
	 */
	@Before
	public void addTestModels() throws Exception {
		context = RuntimeEnvironment.getApplication();
		File zip = File.createTempFile("models", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "tri.dae", "skin.dae", "arm.dae", "v150.dae" }) {
				out.putNextEntry(new ZipEntry("assets/" + name));
				try (InputStream in = getClass().getResourceAsStream("/models/" + name)) {
					in.transferTo(out);
				}
			}
			// the skin with no animation clips
			add(out, "still.dae", model("skin.dae").replaceFirst("(?s)<library_animations>.*</library_animations>", "<library_animations/>"));
			// positions and one triangle only, its last corner past index 32767
			add(out, "big.dae", model("tri.dae")
					.replaceFirst("(?s)<float_array id=\"pa\".*?</float_array>", "<float_array id=\"pa\" count=\"98307\">" + "0 0 0 ".repeat(32768) + "0 5 0</float_array>")
					.replace("<accessor source=\"#pa\" count=\"3\"", "<accessor source=\"#pa\" count=\"32769\"")
					.replaceFirst("(?s)<triangles.*</triangles>", "<triangles count=\"1\"><input semantic=\"VERTEX\" source=\"#v\" offset=\"0\"/><p>0 1 32768</p></triangles>"));
			add(out, "points.obj", "v 0 0 0\n");
		}
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(context.getAssets(), zip.getPath());
	}

	private String model(String name) throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/models/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void add(ZipOutputStream out, String name, String text) throws Exception {
		out.putNextEntry(new ZipEntry("assets/" + name));
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static float[] floats(FloatBuffer buffer) {
		float[] values = new float[buffer.capacity()];
		buffer.rewind();
		buffer.get(values);
		return values;
	}

	/** Index, position, texture-coordinate (texCoordBuffer) and normal counts. */
	private static void assertSizes(Mesh mesh, int indices, int positions, int texCoords, int normals) {
		assertEquals(indices, mesh.indexBuffer.capacity());
		assertEquals(indices, mesh.getIndexCount());
		assertEquals(positions, mesh.getVertexCount());
		assertEquals(texCoords, mesh.texCoordBuffer.capacity());
		assertEquals(normals, mesh.normalBuffer.capacity());
	}

	@Test
	public void objWallAndBuiltInShapesFillTheirBuffers() {
		// wall.obj: 4 corners, 2 faces, one texture coordinate and normal per corner
		assertSizes(new Mesh(context, "wall.obj"), 6, 12, 8, 12);
		assertSizes(new Mesh(Mesh.Shape.PLANE_ground, 1, 1, 1), 6, 12, 8, 12);
		// a slab of 8 corners and 12 triangles
		assertSizes(new Mesh(Mesh.Shape.PLANE_for2d_centered, 2, 3, 1), 36, 24, 16, 24);
		// vertices and no faces: nothing to take normals from
		assertSizes(new Mesh(context, "points.obj"), 0, 3, 0, 0);
	}

	@Test
	public void colladaTriangleListLoadsPositionsNormalsAndTexCoords() throws Exception {
		// its arrays and <p> are broken over lines and spaced unevenly
		Mesh mesh = new Mesh(context, "tri.dae");

		assertEquals(Arrays.asList(0f, 0f, 0f, 2f, 0f, 0f, 0f, 3f, 0f), mesh.vertices);
		assertArrayEquals(new short[] { 0, 1, 2 }, new short[] { mesh.indexBuffer.get(0), mesh.indexBuffer.get(1), mesh.indexBuffer.get(2) });
		// texture coordinates and normals are laid out by vertex, from the corners of <p>
		assertArrayEquals(new float[] { 1, 0, 0, 1, 0.25f, 0.75f }, floats(mesh.texCoordBuffer), 0);
		assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 1 }, floats(mesh.normalBuffer), 0);

		// each load closes the asset and the copy it parses
		ColladaLoader loader = new ColladaLoader(context);
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			loader.loadScene("tri.dae");
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		// no NORMAL or TEXCOORD input: corners of one index each; indices up to 65535 as GL's unsigned shorts
		Mesh big = new Mesh(context, "big.dae");
		assertEquals(32768, Short.toUnsignedInt(big.indexBuffer.get(2)));
		assertEquals(Arrays.asList(0f, 5f, 0f), Arrays.asList(big.vertexArray).subList(98304, 98307));
		assertEquals(0, big.texCoordBuffer.capacity());
	}

	@Test
	public void skinnedColladaBuildsJointsAnimationAndSkinnedPositions() {
		GLSurfaceView surface = new GLSurfaceView(context) {
			@Override
			public void queueEvent(Runnable texture) {
			}
		};
		AnimatedMesh model = new AnimatedMesh(context, surface, "skin.dae");

		// joints in the order of the JOINT names, found by the nodes' sids
		assertEquals("A", model.joints.get(0).name);
		assertEquals("B", model.joints.get(1).name);

		assertEquals(1, model.animator.poses.size());
		Skin animation = model.animator.poses.get(0);
		assertEquals(2, animation.joints.length);
		assertEquals(0.5f, animation.joints[1].length, 0);
		assertTrue(animation.joints[1].children.containsKey("B"));

		// channels of sibling and of separate animations, each read from its own output
		assertEquals(1, animation.joints[1].children.get("B").skeleton.y, 0);
		assertEquals(3, animation.joints[1].children.get("A").skeleton.x, 0);
		assertEquals(4, animation.joints[1].children.get("arm").skeleton.z, 0);

		// B's node scales X by 2 away from its bind pose; the bind shape moves 2 along X, then each
		// joint's world matrix times its inverse bind matrix applies; vertex 2 shares its weight
		assertEquals(Arrays.asList(2f, 0f, 0f, 6f, 0f, 0f, 2f, 3f, 0f), model.positions);

		// no animation clips: the skin still loads, with no poses
		AnimatedMesh still = new AnimatedMesh(context, surface, "still.dae");
		assertEquals(0, still.animator.poses.size());
		assertEquals(model.positions, still.positions);

		// a rig of rotated joints in its bind pose: only the bind shape's move of 5 along X applies
		AnimatedMesh arm = new AnimatedMesh(context, surface, "arm.dae");
		assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 2f, -2f, 0f, 2f, -1f, 0f, 3f), arm.basePositions);
		assertEquals(Arrays.asList(5f, 0f, 0f, 5f, 0f, 2f, 3f, 0f, 2f, 4f, 0f, 3f), arm.positions);

		// a source of 20 matrices loads, and every keyframe moves Mid
		Skin keys = arm.animator.poses.get(0);
		assertEquals(20, keys.joints.length);
		for (int f = 0; f < 20; f++) {
			assertEquals(f, keys.joints[f].children.get("Mid").skeleton.x, 0);
		}
	}

	@Test
	public void otherVersionOrMissingAssetGivesEmptyMesh() throws Exception {
		assertNull(new ColladaLoader(context).loadScene("v150.dae"));

		for (String name : new String[] { "v150.dae", "missing.dae" }) {
			Mesh mesh = new Mesh(context, name);
			assertSizes(mesh, 0, 0, 0, 0);
		}
	}
}
