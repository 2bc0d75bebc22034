package unnamed;

/**
 * Manages the update of particle weights based on sensor readings.
 */
public final class UpdateSelector {
  UpdateStrategy strategy;
  private SdkContext settings = SdkContext.getInstance();
  private Environment environment;
  private UpdateType updateType;

  /**
   * Creates a new factory-based strategy for updating particle weights.
   *
   * @param environment The environment information.
   */
  public UpdateSelector(final Environment environment) {
    this.environment = environment;
    this.updateType = null;
    // A null type forces a strategy to be built during construction.
    this.refreshStrategy();
  }

  /**
   * Updates the update operation, if necessary.
   */
  void refreshStrategy() {
    if (updateType == null || !updateType.equals(settings.updateType())) {
      switch (settings.updateType()) {
        case HEADING_AND_DISTANCE_DEPENDENT_UPDATE:
          strategy = new HeadingDistanceUpdateStrategy(environment);
          break;
        case HEADING_DEPENDENT_UPDATE:
          strategy = new HeadingUpdateStrategy(environment);
          break;
        // Any type without its own case falls back to the heading-and-distance strategy.
        default:
          strategy = new HeadingDistanceUpdateStrategy(environment);
          break;
      }
      updateType = settings.updateType();
    }
  }

  /**
   * Updates the particle weights with the strategy of the configured update type.
   *
   * @param particles The particles.
   * @param obs       The latest observation.
   */
  public final void update(final ParticleSet particles, final Observation obs) {
    this.refreshStrategy();
    strategy.update(particles, obs);
  }
}
