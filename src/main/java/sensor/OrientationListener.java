/*
 * Turns rotation-vector sensor readings into azimuth, pitch and roll in degrees and flags whether
 * the device has moved away from a stored baseline. The constructor registers the listener at
 * once. Each onSensorChanged then feeds updateOrientation, which writes into the shared
 * orientationState. The first reading, or the next one after resetPending is set, becomes the
 * baseline. Every later reading sets motionState to 0 or 1 depending on how far it is from that
 * baseline.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationListener implements SensorEventListener
{
    public final OrientationState orientationState = new OrientationState();
    public final Sensor rotationSensor;

    public OrientationListener(Context context) {
        SensorManager sensormanager = (SensorManager) context.getSystemService
                (com.gamesec.StringCipher.decode(""));
        rotationSensor = sensormanager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // 500000 is the sampling period in microseconds, about two readings a second.
        sensormanager.registerListener(this, rotationSensor, 500000);
    }

    public final void updateOrientation(float[] values) {
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
        float[] remappedMatrix = new float[9];
        // Remapping X and Z measures the angles as if the device were held upright rather than
        // lying flat.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
        float[] angles = new float[3];
        SensorManager.getOrientation(remappedMatrix, angles);
        // Multiplying by -57 turns radians into degrees, near 57.3 per radian, and flips the sign.
        // For example, 0.5 rad becomes -28.5.
        float azimuth = angles[0] * -57F;
        float pitch = angles[1] * -57F;
        float roll = angles[2] * -57F;
        // An all-zero state counts as having no baseline yet, so the first reading is stored and
        // no motion state is set.
        if (orientationState.azimuth == 0.0F && orientationState.pitch == 0.0F && orientationState
                .roll == 0.0F) {
            orientationState.azimuth = azimuth;
            orientationState.pitch = pitch;
            orientationState.roll = roll;
        }
        else {
            // After a requested reset, the current reading becomes the new baseline, so the check
            // below gives 0 for this reading.
            if (orientationState.resetPending) {
                orientationState.azimuth = azimuth;
                orientationState.pitch = pitch;
                orientationState.roll = roll;
                orientationState.resetPending = false;
            }
            // Each angle must be within 5 degrees of the baseline for the device to count as
            // still. For example, a baseline pitch of 10 and a reading of 17 differ by 7, which
            // gives motionState 1.
            if (Math.abs(orientationState.azimuth - azimuth) <= 5.0D && Math.abs
                    (orientationState.pitch - pitch) <= 5.0D && Math.abs(orientationState.roll - roll) <= 5.0D)
            {
                orientationState.motionState = 0;
            } else
                orientationState.motionState = 1;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        if (sensor == null) {
            return;
        }
        if (sensor == rotationSensor) {
            float[] values = sensorEvent.values;
            // Rotation-vector events can carry extra elements beyond the four rotation components,
            // so only the first four are passed on.
            if (values.length > 4) {
                float[] rotate = new float[4];
                System.arraycopy(values, 0, rotate, 0, 4);
                updateOrientation(rotate);
            }
            else {
                updateOrientation(values);
            }
        }
    }
}
