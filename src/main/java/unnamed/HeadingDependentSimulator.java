package unnamed;

/**
 * Moves each particle by the walked distance along the path, without jumps.
 */
public final class HeadingDependentSimulator extends SimulationBase {
  public HeadingDependentSimulator(final Environment environment) {
    super(environment);
  }

  @Override
  public PathPoint advance(final PathPoint point, final double distance, final int direction) {
    return pathQuery.shift(point, distance * direction);
  }
}
