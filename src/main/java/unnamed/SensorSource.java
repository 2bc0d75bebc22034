package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Turns the device's sensors into the library's sensor events: the step detector into StepEvents,
 * the rotation vector into HeadingEvents (azimuth, radians clockwise from north) and the barometer
 * into PressureEvents.
 */
final class SensorSource implements android.hardware.SensorEventListener {
	private static final int[] TYPES = {Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE};

	private final SensorManager manager;
	private final SensorEventListener target;

	SensorSource(Context context, SensorEventListener target) {
		this.manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.target = target;
	}

	/** Listens to each of the sensors that the device has. */
	void register() {
		for (int type : TYPES) {
			Sensor sensor = manager.getDefaultSensor(type);
			if (sensor != null) {
				manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	void unregister() {
		manager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
			case Sensor.TYPE_STEP_DETECTOR:
				target.onStepEvent(new StepEvent());
				break;
			case Sensor.TYPE_ROTATION_VECTOR:
				float[] rotation = new float[9];
				float[] orientation = new float[3];
				SensorManager.getRotationMatrixFromVector(rotation, event.values);
				SensorManager.getOrientation(rotation, orientation);
				target.onHeadingEvent(new HeadingEvent(orientation[0]));
				break;
			case Sensor.TYPE_PRESSURE:
				target.onPressureSample(new PressureEvent(event.timestamp, event.values[0]));
				break;
			default:
				break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
