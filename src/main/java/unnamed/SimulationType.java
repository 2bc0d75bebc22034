package unnamed;

public enum SimulationType {
  HEADING_DEPENDENT_SIM("HEADING_DEPENDENT_SIM"),
  HEADING_AND_JUMP_DEPENDENT_SIM("HEADING_AND_JUMP_DEPENDENT_SIM");

  private final String label;

  SimulationType(final String label) {
    this.label = label;
  }

  /**
   * Returns the simulation type associated with the given label.
   *
   * @param label The label.
   * @throws IllegalArgumentException If the label does not exist.
   * @return The simulation type.
   */
  public static SimulationType fromLabel(final String label) {
    // Search and return.
    for (final SimulationType mode : SimulationType.copyValues()) {
      // Matching ignores case, and each label equals its constant name. A null label matches
      // nothing, so fromLabel throws IllegalArgumentException for it.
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
  public static SimulationType[] copyValues() {
    return SimulationType.values().clone();
  }
}
