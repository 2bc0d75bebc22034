package unnamed;

/**
 * One air pressure sample in hPa.
 */
public final class PressureEvent {
	/** nanoseconds, as in Android's SensorEvent */
	public final long timestamp;
	public final double pressure;

	public PressureEvent(long timestamp, double pressure) {
		this.timestamp = timestamp;
		this.pressure = pressure;
	}
}
