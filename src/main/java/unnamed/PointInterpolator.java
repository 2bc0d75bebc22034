package unnamed;

public final class PointInterpolator {
  Fix2D previous = null;
  SdkContext settings = SdkContext.getInstance();
  int count = 0;

  /**
   * Interpolates between the previous point and the given point.
   *
   * @param p    The latest position.
   * @param size The interpolation weight of the latest position.
   * @return The interpolated point.
   */
  Fix2D interpolate(final Fix2D p, final double size) {
    // previous must be set before this is called. size 0 keeps the previous point and size 1 takes
    // p: previous.x 0, p.x 4, size 0.25 gives x 1.
    final double x = previous.x() * (1 - size) + p.x() * size;
    final double y = previous.y() * (1 - size) + p.y() * size;
    final double previousVariance = previous.variance() * (1 - size);
    final double variance = p.variance() * size + previousVariance;
    // Heading and speed always come from p and are not blended.
    return new Fix2D(x, y, p.heading(), p.speed(), variance);
  }
}
