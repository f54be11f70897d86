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
        rotationSensor = sensormanager.getDefaultSensor(11);
        sensormanager.registerListener(this, rotationSensor, 500000);
    }

    public final void updateOrientation(float[] values) {
        float[] matrix1 = new float[9];
        SensorManager.getRotationMatrixFromVector(matrix1, values);
        float[] matrix2 = new float[9];
        SensorManager.remapCoordinateSystem(matrix1, 1, 3, matrix2);
        float[] angles = new float[3];
        SensorManager.getOrientation(matrix2, angles);
        OrientationState os = orientationState;
        float f0 = angles[0] * -57F;
        float f1 = angles[1] * -57F;
        float f2 = angles[2] * -57F;
        if (os.azimuth == 0.0F && os.pitch == 0.0F && os
                .roll == 0.0F) {
            os.azimuth = f0;
            os.pitch = f1;
            os.roll = f2;
        }
        else {
            if (os.resetPending) {
                os.azimuth = f0;
                os.pitch = f1;
                os.roll = f2;
                os.resetPending = false;
            }
            if (Math.abs(os.azimuth - f0) <= 5.0D && Math.abs
                    (orientationState.pitch - f1) <= 5.0D && Math.abs(orientationState.roll - f2) <= 5.0D)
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
            float[] aFloat = sensorEvent.values;
            if (aFloat.length > 4) {
                float[] rotate = new float[4];
                System.arraycopy(aFloat, 0, rotate, 0, 4);
                updateOrientation(rotate);
            }
            else {
                updateOrientation(aFloat);
            }
        }
    }
}
