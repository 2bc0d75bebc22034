package unnamed;

/**
 * The kind of sensor event that produced a fix.
 */
public enum SensorEventType {
	STEP,
	HEADING,
	RADIO,
	PRESSURE
}
