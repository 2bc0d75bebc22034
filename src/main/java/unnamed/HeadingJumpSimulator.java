package unnamed;

public final class HeadingJumpSimulator extends SimulationBase {
  public HeadingJumpSimulator(final Environment environment) {
    super(environment);
  }

  /**
   * Advances a point along the path.
   *
   * @param point    The point to advance.
   */
  @Override
  public final PathPoint advance(final PathPoint point, final double distance, final int direction) {
    // Determine how to advance from the current location.
    PathState newState = pathQuery.onLink(point.junctionId).atPosition(point.offset).build();
    // The junction is looked up from the state at the unshifted position and the travel distance.
    Junction junction = junctionOf(newState, distance);

    // Compute new location.
    final double shift = Constants.stepFactor() * junction.width() / 4.0 * direction;
    PathPoint newPoint = new PathPoint((point.junctionId), point.offset + shift);

    // Jump only if the shifted location is still in the same state.
    PathPoint oldPoint = point;
    PathState oldState = pathQuery.stateAt(newPoint);
    // Only when the shifted point still maps to the starting state does the point jump by the
    // junction offset; otherwise the walk starts from the original point.
    if (oldState != null && newState.equals(oldState)) {
      oldPoint = pathQuery.shift(newPoint, junction.offset());
    }

    // Repeatedly shifts by the current junction's offset and returns the first point for which
    // stateAt gives null.
    while (true) {
      newState = pathQuery.stateAt(oldPoint);
      if (newState != null) {
        junction = junctionOf(newState, distance);
      } else {
        return oldPoint;
      }

      oldPoint = pathQuery.shift(oldPoint, junction.offset());
    }
  }
}
