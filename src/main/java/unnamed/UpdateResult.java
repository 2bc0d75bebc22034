package unnamed;

/**
 * Represents the outcome of a particle update.
 */
public enum UpdateResult {

  /**
   * Standard update.
   */
  STANDARD_UPDATE(false, false),

  /**
   * Local reinitialization.
   */
  LOCAL_REINIT(true, false),

  /**
   * Floor reinitialization (same floor).
   */
  FLOOR_REINIT(true, false),

  /**
   * Floor change detection reinitialization.
   */
  FLOOR_CHANGE_DETECTION_REINIT(true, false),

  /**
   * Global reinitialization.
   */
  GLOBAL_REINIT(true, false),

  /**
   * No update: reinitialization attempts failed.
   */
  NO_UPDATE(false, true),

  /**
   * No update: held back by the health state.
   */
  NO_UPDATE_HEALTHSTATE(false, true),

  /**
   * No update: reinitialization not requested or too few signals.
   */
  NO_UPDATE_NAVFILTER(false, true),

  /**
   * No update: no usable signals.
   */
  NO_USED_WIFI(false, false);

  /**
   * Creates an instance.
   *
   * @param reinitialized  True if particles were reinitialized.
   * @param slowedDown     True if particles were not updated.
   */
  UpdateResult(final boolean reinitialized, final boolean slowedDown) {
  }

  /**
   * Returns a copy of all values in declaration order.
   *
   * @return The values.
   */
  public static UpdateResult[] copyValues() {
    // Returns a fresh array in declaration order that callers may change freely.
    // LocationUpdater.locate returns every value here except FLOOR_CHANGE_DETECTION_REINIT.
    return UpdateResult.values().clone();
  }
}
