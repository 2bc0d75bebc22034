package unnamed;

/**
 * The device's heading: radians clockwise from north.
 */
public final class HeadingEvent {
	public final double heading;

	public HeadingEvent(double heading) {
		this.heading = heading;
	}
}
