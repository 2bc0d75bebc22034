package unnamed;

/**
 * Represents the method used to update particles.
 */
public enum UpdateType {

  /** Use both a distance term and the particle heading error. */
  HEADING_AND_DISTANCE_DEPENDENT_UPDATE("HEADING_AND_DISTANCE_DEPENDENT_UPDATE"),

  /** Use only the heading error. */
  HEADING_DEPENDENT_UPDATE("HEADING_DEPENDENT_UPDATE");

  private final String label; // The label.

  UpdateType(final String label) {
    this.label = label;
  }

  /**
   * Returns the update type associated with the given label.
   *
   * @param label The label.
   * @throws IllegalArgumentException If the label does not exist.
   * @return The update type.
   */
  public static UpdateType fromLabel(final String label) {
    // Search and return.
    for (final UpdateType mode : UpdateType.copyValues()) {
      // Matching ignores case, and each label equals its constant name. A null label matches
      // nothing, so the method throws IllegalArgumentException.
      if (mode.label.equalsIgnoreCase(label)) {
        return mode;
      }
    }

    // Label does not exist.
    throw new IllegalArgumentException();
  }

  /**
   * Returns a copy of all modes in declaration order.
   *
   * @return The modes.
   */
  public static UpdateType[] copyValues() {
    // Returns a fresh array in declaration order that callers may change freely.
    return UpdateType.values().clone();
  }
}
