package unnamed;

/**
 * Updates particle weights based on their heading error.
 */
public final class HeadingUpdateStrategy extends UpdateStrategy {

  /**
   * Creates a new heading update operation.
   *
   * @param environment The environment information.
   */
  public HeadingUpdateStrategy(final Environment environment) {
    super(environment);
  }

  @Override
  public final void update(final ParticleSet particles, final Observation obs) {
    // The observed heading is looked up once and shared by all particles.
    final double heading = environment.headingSource().headingAt(obs.heading);
    // A new array of the particle count is created on every call; each weight is also written into
    // the particle set.
    weights = new double[particles.points.size()];

    // For each particle.
    for (int i = 0; i < particles.points.size(); i++) {
      final PathPoint point = particles.particleAt(i);
      final Junction junction = environment.junctionById(point.junctionId);

      double weight;
      // The reachability check runs first, so an unreachable dead end gets 1e-12 rather than 0.
      if (environment.isUnreachable(point)) {
        // Unreachable location gets a tiny weight.
        weight = 1e-12;
      } else if (!Environment.isDeadEnd(junction) || settings.allowsDeadEndCrossing()) {
        // Compute heading error.
        final double bearingError = MathUtils.wrapAngle(heading - junction.heading(), Math.PI);
        weight = gaussianWeight(bearingError);
      } else {
        // Dead end that is not trusted.
        weight = 0.0;
      }

      particles.setWeight(i, weight);
      weights[i] = weight;
    }
  }
}
