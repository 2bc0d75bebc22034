package unnamed;

/**
 * Manages the movement simulation of particles.
 */
public final class SimulationSelector {
  SimulationBase simulator;
  private SdkContext settings = SdkContext.getInstance();
  private Environment environment;
  private SimulationType simulationType;

  /**
   * Creates a new factory-based simulator.
   *
   * @param environment The environment information.
   */
  public SimulationSelector(final Environment environment) {
    this.environment = environment;
    this.simulationType = null;
    this.refreshSimulator();
  }

  /**
   * Updates the simulation operation, if necessary.
   */
  void refreshSimulator() {
    // A null type forces a build on first use. After that the simulator is rebuilt only when the
    // configured type changes, which replaces the previous instance.
    if (simulationType == null || !simulationType.equals(settings.simulationType())) {
      switch (settings.simulationType()) {
        case HEADING_AND_JUMP_DEPENDENT_SIM:
          simulator = new HeadingJumpSimulator(environment);
          break;
        case HEADING_DEPENDENT_SIM:
          simulator = new HeadingDependentSimulator(environment);
          break;
        // Any type without its own case falls back to the heading-dependent simulator.
        default:
          simulator = new HeadingDependentSimulator(environment);
          break;
      }
      simulationType = settings.simulationType();
    }
  }

  /**
   * Simulates a new set of particles from the points.
   *
   * @param particles The particles.
   * @param obs       The latest observation.
   */
  public final void simulate(final ParticleSet particles, final Observation obs) {
    // Refreshing before each run makes a settings change apply on the next call to simulate.
    this.refreshSimulator();
    simulator.simulate(particles, obs);
  }
}
