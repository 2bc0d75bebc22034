package unnamed;

/**
 * A change of the device's motion (not a touch event).
 */
public final class MotionEvent2 {
	/** nanoseconds, as in Android's SensorEvent */
	public final long timestamp;

	public MotionEvent2(long timestamp) {
		this.timestamp = timestamp;
	}
}
