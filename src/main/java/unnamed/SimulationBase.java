package unnamed;

/**
 * Moves the particles along the path network by each observed step.
 */
public abstract class SimulationBase {
  protected final Environment environment;
  protected final PathQuery pathQuery;

  public SimulationBase(final Environment environment) {
    this.environment = environment;
    this.pathQuery = new PathQuery(environment);
  }

  /**
   * Advances a point along the path.
   *
   * @param point     The point to advance.
   * @param distance  The distance walked.
   * @param direction 1 to walk towards the link's to-node, -1 towards its from-node.
   * @return The advanced point.
   */
  public abstract PathPoint advance(PathPoint point, double distance, int direction);

  /**
   * The junction that a point of the given state reaches after walking the distance towards the
   * state's node.
   */
  protected final Junction junctionOf(final PathState state, final double distance) {
    final Junction junction = environment.junctionById(state.link);
    final int direction = junction.getToNode().getId() == state.node ? 1 : -1;
    final PathPoint reached =
        pathQuery.shift(new PathPoint(state.link, state.position), distance * direction);
    return environment.junctionById(reached.junctionId);
  }

  /**
   * Moves every particle by the observed distance along its link, in the link's direction closer
   * to the observed heading.
   */
  public void simulate(final ParticleSet particles, final Observation obs) {
    final double heading = environment.headingSource().headingAt(obs.heading);
    for (int i = 0; i < particles.points.size(); i++) {
      final PathPoint point = particles.particleAt(i);
      final Junction junction = environment.junctionById(point.junctionId);
      final int direction = Math.cos(heading - junction.heading()) >= 0.0 ? 1 : -1;
      particles.points.set(i, advance(point, obs.distance, direction));
    }
  }
}
