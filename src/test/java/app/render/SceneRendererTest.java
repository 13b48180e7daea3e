/*
 * Robolectric tests of the game renderer and its touch view. startScene builds MainActivity, takes
 * the GameRenderer from the GL view and calls its surface callbacks by hand. draw runs frames on
 * the test thread, clip projects world points with SceneController's static matrices, touch
 * synthesizes MotionEvents, and waitFor pumps the main looper for work done on other threads.
 * Static fields outlive each test, so tests set them before use.
 */
package app.render;

import static org.junit.Assert.*;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.game.GameRenderer;
import app.graphics.mesh.PathPoint;
import app.graphics.scene.Body;
import app.graphics.scene.ParticleSystem;
import app.text.render.TextTexture;
import com.calrelio.weebworld.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SceneRendererTest {

    /** The game screen as the app builds it, with its surface created at 800 x 600. */
    public static GameRenderer startScene() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The GL view is taken as child 3 of the view with id 1003; a layout change there breaks
        // this cast.
        GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(1003)).getChildAt(3);
        // GLSurfaceView has no public getter for its renderer, so its private mRenderer field is
        // read by reflection.
        java.lang.reflect.Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GameRenderer renderer = (GameRenderer) field.get(view);
        // No GL thread runs here, so the callbacks get null GL objects and are called in the order
        // GLSurfaceView uses.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 600);
        return renderer;
    }

    static void draw(SceneRenderer renderer, int frames) {
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
    }

    /**
     * multiplyMM gives lhs times rhs, so the view matrix applies before projection; dividing x and
     * y by w then gives normalized coordinates, which lie within [-1, 1] for a point on screen.
     */
    static float[] clip(double x, double y, double z) {
        float[] out = new float[4];
        float[] projectionView = new float[16];
        Matrix.multiplyMM(projectionView, 0, SceneController.projectionMatrix, 0, SceneController.viewMatrix, 0);
        Matrix.multiplyMV(out, 0, projectionView, 0, new float[] { (float) x, (float) y, (float) z, 1 }, 0);
        return out;
    }

    @Test
    public void setsUpTheScene() throws Exception {
        // Config.uuid is set to another value first, so the check below proves start-up read the
        // seeded preference.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPgf", Context.MODE_PRIVATE)
                .edit().putString("uuid_pref", "player-7").commit();
        Config.uuid = "000";
        GameRenderer renderer = startScene();
        assertEquals("player-7", Config.uuid);
        // Bodies 0 and 4 draw 6 indices each, which is two triangles.
        assertEquals(27, renderer.bodies.size());
        assertEquals(6, renderer.bodies.get(0).renderData.indexCount);
        assertEquals(6, renderer.bodies.get(4).renderData.indexCount);
        assertEquals(-10, renderer.world.position.z, 0);
        assertEquals(-50, renderer.world.pitch, 0);
        assertSame(renderer.followTarget, renderer.world.model);
        assertTrue(renderer.bodies.contains(renderer.followTarget));

        RuntimeEnvironment.getApplication().getSharedPreferences("MyPgf", Context.MODE_PRIVATE).edit().clear().commit();
        Config.uuid = "000";
        startScene();
        assertEquals("Unknown", Config.uuid);
    }

    @Test
    public void framesMoveTheLightKeepTheTargetInViewAndDropExpiredActors() throws Exception {
        GameRenderer renderer = startScene();
        Body shortLived = new Body();
        shortLived.lifetime = 0;
        renderer.addActor(shortLived);
        double lightX = renderer.light.position.x;
        draw(renderer, 3);
        assertNotEquals(lightX, renderer.light.position.x, 1e-9);
        // lightWorld follows the light's moved x and z, with y at 300 and w at 1.
        assertArrayEquals(new float[] { (float) renderer.light.position.x, 300, (float) renderer.light.position.z, 1 }, renderer.light.lightWorld, 1e-3f);
        assertFalse(renderer.bodies.contains(shortLived));
        float[] target = clip(renderer.followTarget.position.x, renderer.followTarget.position.y, renderer.followTarget.position.z);
        assertTrue(Math.abs(target[0] / target[3]) <= 1 && Math.abs(target[1] / target[3]) <= 1);
    }

    @Test
    public void skyBoxTextureIsUploadedOnlyWithFaces() throws Exception {
        // -1 marks that no upload has happened, which tells a fresh upload from one left by an
        // earlier test.
        SceneController.textureId = -1;
        GameRenderer renderer = startScene();
        assertTrue(waitFor(() -> SceneController.textureId != -1, 5000));
        SceneController.textureId = -1;
        // A condition that is always false makes waitFor a plain 300 ms looper pump, which gives
        // any posted upload time to land.
        new TextureInitTask(renderer.world, null).run();
        waitFor(() -> false, 300);
        assertEquals(-1, SceneController.textureId);
    }

    @Test
    public void textTextureLeavesItsId() {
        TextTexture text = new TextTexture("Helloo");
        // 0 is OpenGL's name for no texture.
        assertNotEquals(0, text.textureHandle[0]);
        assertEquals(text.textureHandle[0], SceneRenderer.textTexture);
    }

    @Test
    public void smokeEmitsOneParticlePerFrameIntoARing() throws Exception {
        GameRenderer renderer = startScene();
        ParticleSystem smoke = (ParticleSystem) renderer.bodies.get(1);
        assertEquals(SceneRenderer.smokeTexture, smoke.texture);
        Thread.sleep(20);
        draw(renderer, 1);
        // One frame adds one particle, and its first three floats read (-120, 0, -190).
        assertEquals(1, smoke.particleBuffer.count);
        assertArrayEquals(new float[] { -120, 0, -190 }, java.util.Arrays.copyOf(smoke.particleBuffer.data, 3), 0);
        new ParticleSystem(0, 0, 0, ParticleSystem.ParticleKind.Smoke, ParticleSystem.ParticleStyle.Snowflake, 1);
        draw(renderer, 199);
        // The particles are read 13 floats apart, so index 22 is the second particle's counterpart
        // of index 9.
        assertTrue(smoke.particleBuffer.data[13 + 9] > smoke.particleBuffer.data[9]);
        // 200 frames fill the buffer and nextIndex wraps to 0; frame 201 reuses slot 0, so count
        // stays 200 and nextIndex becomes 1.
        assertEquals(200, smoke.particleBuffer.count);
        assertEquals(0, smoke.particleBuffer.nextIndex);
        draw(renderer, 1);
        assertEquals(200, smoke.particleBuffer.count);
        assertEquals(1, smoke.particleBuffer.nextIndex);
    }

    @Test
    public void grabbedBodyFollowsTheFingerOnTheGround() throws Exception {
        GameRenderer renderer = startScene();
        draw(renderer, 1);
        Body body = renderer.bodies.get(4);
        body.selected = true;
        // state is static, so the finally block resets it to keep Grab mode out of other tests.
        SceneRenderer.state = SceneRenderer.Mode.Grab;
        try {
            double startX = body.position.x;
            touch(renderer.glView, MotionEvent.ACTION_DOWN, 300, 400);
            touch(renderer.glView, MotionEvent.ACTION_MOVE, 310, 405);
            // The body moves on another thread, hence the wait.
            assertTrue(waitFor(() -> body.position.x != startX, 5000));
            float[] ground = clip(body.position.x, Config.defaultValue, body.position.z);
            float width = renderer.glView.getWidth(), height = renderer.glView.getHeight();
            // The body must project under the finger, with y flipped because screen y grows
            // downward: on an 800 by 600 view, x = 310 / 800 * 2 - 1 = -0.225 and y = 1 - 405 /
            // 600 * 2 = -0.35.
            assertEquals(310 / width * 2 - 1, ground[0] / ground[3], 1e-3);
            assertEquals(1 - 405 / height * 2, ground[1] / ground[3], 1e-3);
        } finally {
            SceneRenderer.state = null;
        }
    }

    @Test
    public void fastDownwardDragLocksUntilLift() throws Exception {
        GameRenderer renderer = startScene();
        TouchGLSurfaceView view = (TouchGLSurfaceView) renderer.glView;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 115);
        // A 15-pixel downward move doesn't lock; a move to 40 pixels below the press does, and
        // lifting clears it.
        assertFalse(view.touchState[0]);
        touch(view, MotionEvent.ACTION_MOVE, 100, 140);
        assertTrue(view.touchState[0]);
        touch(view, MotionEvent.ACTION_UP, 100, 140);
        assertFalse(view.touchState[0]);
    }

    @Test
    public void liftingTheFirstOfTwoFingersDoesNotJumpTheOther() throws Exception {
        TouchGLSurfaceView view = (TouchGLSurfaceView) startScene().glView;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Shifting pointer index 1 into the action bits makes the second finger, at (100, 300),
        // the one going down; the unshifted pointer-up below lifts the first finger.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100, 300);
        touch(view, MotionEvent.ACTION_POINTER_UP, 100, 100, 100, 300);
        touch(view, MotionEvent.ACTION_MOVE, 100, 305);
        // The remaining finger has moved 5 pixels; measuring from the lifted finger's (100, 100)
        // would read as a 205-pixel drag.
        assertFalse(view.touchState[0]);
    }

    @Test
    public void bodyWalksItsPathAndWraps() throws Exception {
        GameRenderer renderer = startScene();
        Body body = renderer.bodies.get(4);
        body.position.set(0, 0, 0);
        PathPoint first = new PathPoint();
        first.x = 1.5;
        body.path.points.add(first);
        body.path.points.add(new PathPoint());
        draw(renderer, 1);
        // Starting at the origin, one frame moves the body 0.6 along x toward the first point.
        assertEquals(0.6, body.position.x, 1e-6);
        draw(renderer, 2);
        assertEquals(1, body.pathIndex);
        draw(renderer, 1);
        assertEquals(0.6, body.position.x, 1e-6);
        draw(renderer, 2);
        // Past the last point, pathIndex wraps to 0 and x returns to 0.
        assertEquals(0, body.pathIndex);
        assertEquals(0, body.position.x, 1e-6);
    }

    /** One event with a pointer at each (x, y) pair. */
    static void touch(GLSurfaceView view, int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        // The pointer count is half the number of values, and ids run 0, 1, ... in pair order; the
        // action passes through unchanged, so callers must encode any pointer index.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Waits for a condition that another thread makes true, letting the main looper run. */
    static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        // Each 10 ms pass runs the tasks posted to the main looper; a final check after the
        // deadline returns the last state.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }
}
