/*
 * Robolectric tests of the simulation. A started scene is drawn frame by frame until the followed
 * body reaches a position, and single bodies are classified against the world's box planes.
 * AccelerometerListener's tilt vector is static and shared, so it is reset after each test to keep
 * one test's tilt from leaking into the next.
 */
package app.elnetix.sim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.elnetix.sim.ElneTixSim.CollisionState;
import app.game.GameRenderer;
import app.graphics.scene.Body;
import app.graphics.scene.RigidBody;
import app.math.Matrix3;
import app.render.SceneRendererTest;
import app.sensor.AccelerometerListener;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ElneTixSimTest {

    @After
    public void level() {
        AccelerometerListener.tiltVector.set(0, 0, 0);
    }

    @Test
    public void shurikenSwingsUpOnItsPinAndStaysRigid() throws Exception {
        GameRenderer renderer = SceneRendererTest.startScene();
        Body shuriken = renderer.followTarget;
        assertEquals(20, shuriken.position.y, 0);
        assertTrue(drawUntil(renderer, () -> shuriken.position.y > 40));
        double[][] r = shuriken.skeleton.states[ElneTixSim.currentBuffer].rotation.elements;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Each rotation row must have a dot product of 1 with itself and 0 with the other
                // rows, within 1e-6, so the body's rotation stays orthonormal with no skew or
                // scale.
                assertEquals(i == j ? 1 : 0, r[i][0] * r[j][0] + r[i][1] * r[j][1] + r[i][2] * r[j][2], 1e-6);
            }
        }
    }

    @Test
    public void tiltBecomesGravity() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        GameRenderer renderer = SceneRendererTest.startScene();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { -30, 0, 2 }).build());
        // An event of (-30, 0, 2) sets the tilt vector with x and z negated, while the
        // acceleration vector keeps the raw x.
        assertEquals(30, AccelerometerListener.tiltVector.x, 0);
        assertEquals(-2, AccelerometerListener.tiltVector.z, 0);
        assertEquals(-30, AccelerometerListener.accelerationVector.x, 0);
        assertTrue(drawUntil(renderer, () -> renderer.followTarget.position.x > 20));
    }

    @Test
    public void classifiesContactWithTheBoxPlanes() {
        assertEquals(CollisionState.Clear, stateAt(50, 0));
        assertEquals(CollisionState.Colliding, stateAt(4, -1));
        // Height 4 gives Colliding or Clear by the sign of vy alone, so the class depends on the
        // direction of motion, not only on distance.
        assertEquals(CollisionState.Clear, stateAt(4, 1));
        assertEquals(CollisionState.Penetrating, stateAt(2, 0));
    }

    /** A 8 x 8 x 8 box at height y moving vertically at vy, against the world's box planes. */
    static CollisionState stateAt(double y, double vy) {
        Body body = new Body(0, y, 0, null);
        body.skeleton = new RigidBody(body, 1, 4, 4, 4);
        body.skeleton.enabled = true;
        // The velocity goes into state buffer 0, the buffer that detectCollision(0) is asked
        // about.
        body.skeleton.states[0].velocity.set(0, vy, 0);
        ArrayList<Body> bodies = new ArrayList<>();
        bodies.add(body);
        return new ElneTixSim(bodies).detectCollision(0);
    }

    static boolean drawUntil(GameRenderer renderer, BooleanSupplier condition) throws InterruptedException {
        // Draws at most 2000 frames with a 2 ms sleep after each, so a condition that is never met
        // ends the loop instead of hanging the test.
        for (int frame = 0; frame < 2000 && !condition.getAsBoolean(); frame++) {
            renderer.onDrawFrame(null);
            Thread.sleep(2);
        }
        // The simulation thread is stopped whether or not the condition held, and the condition is
        // read once more after that.
        renderer.simThread.stopLoop();
        return condition.getAsBoolean();
    }
}
