package unnamed;

/**
 * Represents the motion/detection state produced by the level filter.
 */
public enum DetectionState {

  /**
   * Residual transient (settling) phase.
   */
  TRANSIENT_PHASE,

  /**
   * Stationary/flat state with essentially zero velocity.
   */
  UNCHANGED,

  /**
   * A suspected downward movement is currently in progress.
   */
  DOWN_CHANGE_IN_PROGRESS,

  /**
   * A suspected upward movement is currently in progress.
   */
  UP_CHANGE_IN_PROGRESS,

  /**
   * A downward level change has been confirmed.
   */
  DOWN_CHANGE_DETECTED,

  /**
   * An upward level change has been confirmed.
   */
  UP_CHANGE_DETECTED;

  /**
   * Returns a copy of all detection states in declaration order.
   *
   * @return The detection states.
   */
  public static DetectionState[] copyValues() {
    // Returns a fresh array in declaration order. Changing it leaves the enum and later calls
    // unchanged. The switches in ElevatorStateDetector match on these states.
    return DetectionState.values().clone();
  }
}
