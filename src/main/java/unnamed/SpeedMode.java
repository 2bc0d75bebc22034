package unnamed;

/**
 * Represents the inferred speed regime derived from velocity.
 */
public enum SpeedMode {

  /**
   * Stationary or insufficient speed to classify.
   */
  NONE,

  /**
   * Escalator-like speed magnitude.
   */
  ESCALATOR_SPEED,

  /**
   * Elevator-like speed magnitude.
   */
  ELEVATOR_SPEED;

  /**
   * Returns a copy of all speed modes in declaration order.
   *
   * @return The speed modes.
   */
  public static SpeedMode[] copyValues() {
    // Returns a fresh array in declaration order that callers may change freely.
    return SpeedMode.values().clone();
  }
}
