package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import app.math.Vector3;

/**
 * Support class for reading accelerometer data.
 */
public class AccelerometerListener implements SensorEventListener {
    /**
     * Null when the context offers no sensor service; the listener is then never registered.
     */
    public SensorManager sensorManager;

    /**
     * Static, so every listener instance writes to the same two vectors.
     */
    public static Vector3
        tiltVector = new Vector3(0, 0, 0),
        accelerationVector = new Vector3(0, 0, 0);

    public AccelerometerListener(Context context) {
        // Reference to the sensor service.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service no events can arrive, so only a toast is shown.
        if (sensorManager == null) {
            // Sanity check: if there is no sensor service, put out a message
            // indicating that steering won't work.
            Toast toast = Toast.makeText(context, "Error setting up controls.", Toast.LENGTH_SHORT);
            // This is sort of a hack; take the dp value of 100 and convert
            // that to pixels, since we don't know the density of every device
            // we're going to run on.
            int y = (int)
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100.0f,
                    context.getResources().getDisplayMetrics()
                );
            // Raises the toast 100 dp above the bottom edge; at a density of 2.0 that is 200 px.
            toast.setGravity(Gravity.BOTTOM, 0, y);
            toast.show();
        } else {
            // Sign up for accelerometer events.
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            );
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            double diffX = event.values[0] - accelerationVector.x;
            double diffY = event.values[1] - accelerationVector.y;
            double diffZ = event.values[2] - accelerationVector.z;
            accelerationVector.set(event.values[0], event.values[1], event.values[2]);
        }
        // Fill the tilt vector.
        Vector3 tilt = tiltVector;
        // Each axis is negated, so a device lying flat that reads about +9.81 on z gives a tilt z
        // of about -9.81.
        tilt.x = -event.values[0];
        tilt.y = -event.values[1];
        tilt.z = -event.values[2];
    }
}
