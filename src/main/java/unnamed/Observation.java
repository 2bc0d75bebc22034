package unnamed;

/**
 * What the sensors observed since the last particle update: the walking heading and the distance
 * walked.
 */
public final class Observation {
  /** The observed heading, in the device frame (radians clockwise from north). */
  public final double heading;
  /** The distance walked, in metres. */
  public final double distance;

  public Observation(final double heading, final double distance) {
    this.heading = heading;
    this.distance = distance;
  }
}
