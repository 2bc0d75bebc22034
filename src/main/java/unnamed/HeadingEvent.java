package unnamed;

/**
 * The device's heading: radians clockwise from north.
 */
public final class HeadingEvent {
	/** nanoseconds, as in Android's SensorEvent */
	public final long timestamp;
	public final double heading;

	public HeadingEvent(long timestamp, double heading) {
		this.timestamp = timestamp;
		this.heading = heading;
	}
}
