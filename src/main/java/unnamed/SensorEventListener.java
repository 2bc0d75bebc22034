package unnamed;

/**
 * Receives the sensor events that SensorSource makes from the device's sensors.
 */
public interface SensorEventListener {

	void onHeadingEvent(HeadingEvent e);

	void onStepEvent(StepEvent e);

	void onMotionEvent(MotionEvent e);

	void onPressureSample(PressureEvent e);
}
