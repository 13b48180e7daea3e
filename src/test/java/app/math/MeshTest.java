package app.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
	 * that is added to the app's asset paths.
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
		}
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(context.getAssets(), zip.getPath());
	}

	private static float[] floats(FloatBuffer buffer) {
		float[] values = new float[buffer.capacity()];
		buffer.rewind();
		buffer.get(values);
		return values;
	}

	/** Index, position, texture-coordinate (vertexBuffer) and normal counts. */
	private static void assertSizes(Mesh mesh, int indices, int positions, int texCoords, int normals) {
		assertEquals(indices, mesh.indexBuffer.capacity());
		assertEquals(indices, mesh.getIndexCount());
		assertEquals(positions, mesh.getVertexCount());
		assertEquals(texCoords, mesh.vertexBuffer.capacity());
		assertEquals(normals, mesh.normalBuffer.capacity());
	}

	@Test
	public void objWallAndBuiltInShapesFillTheirBuffers() {
		// wall.obj: 4 corners, 2 faces, one texture coordinate and normal per corner
		assertSizes(new Mesh(context, "wall.obj"), 6, 12, 8, 12);
		assertSizes(new Mesh(Mesh.Shape.PLANE_ground, 1, 1, 1), 6, 12, 8, 12);
		// a slab of 8 corners and 12 triangles
		assertSizes(new Mesh(Mesh.Shape.PLANE_for2d_centered, 2, 3, 1), 36, 24, 16, 24);
	}

	@Test
	public void colladaTriangleListLoadsPositionsNormalsAndTexCoords() {
		Mesh mesh = new Mesh(context, "tri.dae");

		assertEquals(Arrays.asList(0f, 0f, 0f, 2f, 0f, 0f, 0f, 3f, 0f), mesh.vertices);
		assertArrayEquals(new short[] { 0, 1, 2 }, new short[] { mesh.indexBuffer.get(0), mesh.indexBuffer.get(1), mesh.indexBuffer.get(2) });
		// texture coordinates and normals are laid out by vertex, from the corners of <p>
		assertArrayEquals(new float[] { 1, 0, 0, 1, 0.25f, 0.75f }, floats(mesh.vertexBuffer), 0);
		assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 1 }, floats(mesh.normalBuffer), 0);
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

		// vertex 0 sits at the origin under the unmoved joint A; vertex 1 hangs on the scaled joint B
		assertEquals(model.basePositions.subList(0, 3), model.positions.subList(0, 3));
		assertNotEquals(model.basePositions.subList(3, 6), model.positions.subList(3, 6));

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
