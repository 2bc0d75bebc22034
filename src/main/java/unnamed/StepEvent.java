package unnamed;

/**
 * One detected step.
 */
public final class StepEvent {
	/** nanoseconds, as in Android's SensorEvent */
	public final long timestamp;

	public StepEvent(long timestamp) {
		this.timestamp = timestamp;
	}
}
