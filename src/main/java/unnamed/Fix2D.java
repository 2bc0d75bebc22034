/*
 * Holds one immutable planar fix: the constructor takes x, y, heading, speed and variance in that
 * order, and each accessor returns its value unchanged.
 */
package unnamed;

/**
 * A planar position fix in graph coordinates, with heading, speed and position variance.
 */
public final class Fix2D {
  private final double x;
  private final double y;
  private final double heading;
  private final double speed;
  private final double variance;

  /**
   * Stores each argument as given with no range check, so a negative speed or variance is kept.
   */
  public Fix2D(final double x, final double y, final double heading, final double speed,
      final double variance) {
    this.x = x;
    this.y = y;
    this.heading = heading;
    this.speed = speed;
    this.variance = variance;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public double heading() {
    return heading;
  }

  public double speed() {
    return speed;
  }

  public double variance() {
    return variance;
  }
}
