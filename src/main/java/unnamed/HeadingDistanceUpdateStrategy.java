package unnamed;

/**
 * Updates particle weights based on their heading error and their position within the junction.
 */
public final class HeadingDistanceUpdateStrategy extends UpdateStrategy {

  /**
   * Creates a new UpdateStrategy.
   *
   * @param environment The environment information.
   */
  public HeadingDistanceUpdateStrategy(final Environment environment) {
    super(environment);
  }

  @Override
  public final void update(final ParticleSet particles, final Observation obs) {
    weights = new double[particles.points.size()];

    for (int i = 0; i < particles.points.size(); i++) {
      final PathPoint point = particles.particleAt(i);

      // Don't update dead-ends unless crossing them is allowed.
      final Junction junction = environment.junctionById(point.junctionId);
      // Dead ends get weight 0 on the particle set directly, and the weights array keeps its
      // default 0 for them.
      if (!Environment.isDeadEnd(junction) || settings.allowsDeadEndCrossing()) {
        // Obtain heading error for the point.
        final double heading = environment.headingSource().headingAt(obs.heading);
        final double error = MathUtils.wrapAngle(heading - junction.heading(), Math.PI);
        double weight = gaussianWeight(error);

        double distance = junction.distanceFactor(point.offset);
        // The half-width is never below minWidth. Closer than that, the weight blends linearly
        // toward 1: weight 0.4, offset 2, distance 1 gives 0.7.
        final double junctionOffset = Math.max(junction.width() / 2, settings.minWidth());

        // Consider distance only if not in the middle.
        if (distance < junctionOffset) {
          // Pull the weight towards 1 as the distance shrinks.
          weight = (weight - 1.0) / junctionOffset * distance + 1.0;
        }

        particles.setWeight(i, weight);
        weights[i] = weight;
      } else {
        particles.weights[i] = 0.0;
      }
    }
  }
}
