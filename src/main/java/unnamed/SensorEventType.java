package unnamed;

/**
 * The kind of sensor event that produced a fix: a step, or a radio (Wi-Fi/BLE) scan.
 */
public enum SensorEventType {
	STEP,
	RADIO
}
