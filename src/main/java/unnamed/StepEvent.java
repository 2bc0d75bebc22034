package unnamed;

/**
 * One detected step.
 */
public final class StepEvent {
}
