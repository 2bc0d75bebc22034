package unnamed;

/**
 * Updates particle weights based on sensor readings.
 */
public abstract class UpdateStrategy {
  /** The current weights. */
  protected double[] weights;
  /** The currently active context configuration. */
  protected SdkContext settings = SdkContext.getInstance();
  /** The environment being used by the algorithm. */
  protected Environment environment;

  /**
   * Creates a new UpdateStrategy.
   *
   * @param environment The environment information.
   */
  public UpdateStrategy(final Environment environment) {
    this.environment = environment;
  }

  /**
   * Updates the weights of the particles using the latest observations.
   *
   * @param particles The particles.
   * @param obs       The latest observation.
   */
  public abstract void update(ParticleSet particles, Observation obs);

  /**
   * Computes a probability weight using the gaussian function.
   *
   * @param x The x (e.g. error).
   * @return The weight.
   */
  public final double gaussianWeight(final double x) {
    // The weight is clamp(scale * exp(-x²) + offset, 0, 1), which is symmetric in x. Example:
    // scale 1, offset 0, x 1 gives about 0.368.
    return Math.max(0.0,
        Math.min(1.0, settings.scale() * Math.exp(-1.0 * Math.pow(x, 2)) + settings.offset()));
  }

}
