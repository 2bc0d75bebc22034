package unnamed;

/**
 * Fixed values of the positioning engines.
 */
public final class Constants {

	private Constants() {
	}

	/** The share of a junction's quarter width that a particle moves per step when it jumps. */
	public static double stepFactor() {
		return 1.0;
	}

	/** The length of one step in metres. */
	public static double stepLength() {
		return 0.7;
	}
}
