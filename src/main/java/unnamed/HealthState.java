package unnamed;

/**
 * Tracks the reliability of the previous particle updates.
 */
public final class HealthState {

  double timeDiff;
  int counter;

  // lower limit of the counter
  int lowerBound;
  boolean isPressureReliable;
  // upper limit of the counter
  int upperBound;

  // the confidence of the previous particles
  boolean verified;
  final LocationUpdater owner;

  /**
   * Instantiates a new Health state.
   * @param updater the updater holder
   */
  HealthState(final LocationUpdater updater) {
    this.owner = updater;
    // Starts with counter 0 and pressure treated as unreliable, so upperBound begins at 0.
    this.reset();
    this.update(false, 1.0);

  }

  /**
   * Resets the health state.
   */
  public final void reset() {
    verified = false;
    counter = 0;
  }

  /**
   * Updates the health state.
   *
   * @param isPressureReliable the is pressure reliable
   * @param timeDiff           the time diff
   */
  public final void update(final boolean isPressureReliable, final double timeDiff) {
    this.timeDiff = timeDiff;
    this.isPressureReliable = isPressureReliable;

    // The counter can go above 0 only when pressure is both enabled and reliable.
    if (owner.settings.isPressureEnabled() && isPressureReliable) {
      upperBound = owner.settings.upperCounter();
    } else {
      upperBound = 0;
    }

    // lowerCounter is stored negated, so the counter's floor is at or below 0 for a non-negative
    // setting.
    lowerBound = -owner.settings.lowerCounter();
    // The counter is kept within [lowerBound, upperBound]. The max runs last, so lowerBound wins
    // if the bounds cross.
    counter = Math.min(upperBound, counter);
    counter = Math.max(lowerBound, counter);

  }

  /**
   * To string.
   *
   * @return the string
   */
  @Override
  public final String toString() {
    return "HealthState [counter=" + counter + ", lowerBound=" + lowerBound + ", upperBound="
        + upperBound + ", timeDiff=" + timeDiff + ", verified=" + verified + ", isPressureReliable="
        + isPressureReliable + "]";
  }

}
