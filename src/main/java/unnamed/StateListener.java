package unnamed;

/**
 * Both callbacks run synchronously inside ElevatorStateDetector.onPressureSample.
 */
public interface StateListener {

  /**
   * Callback invoked whenever a step-related event is inferred.
   *
   * @param steps Net step delta for this sample. Positive indicates upward net movement,
   *        negative indicates downward net movement.
   */
  void onStepsChanged(int steps);

  /**
   * Callback invoked when the detection state changes.
   *
   * @param state The new detection state.
   */
  void onStateChanged(DetectionState state);

}
