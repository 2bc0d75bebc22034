/*
 * Smooths timestamped pressure samples with a two-state Kalman filter that tracks the level and
 * its rate of change, then turns that rate into detection states, a speed mode and signed step
 * counts. Each onPressureSample call runs prediction and update, peak tracking on the velocity, a
 * state machine, the speed-mode choice, listener notification and, on a confirmed change, step
 * counting. All filter and detection values live in instance fields carried from one sample to the
 * next. The first sample only seeds the level. A rising reading counts as a downward change.
 */
package unnamed;

public final class ElevatorStateDetector implements SensorEventListener {

  private SdkContext settings = SdkContext.getInstance();

  /* ==== Motion State ==== */
  DetectionState state;
  SpeedMode speedMode;

  /* ==== Listener ==== */
  private StateListener listener;

  /**
   * Instantiates a new Pressure kalman filter.
   */
  public ElevatorStateDetector() {
    this(null);
  }

  /**
   * Instantiates a new Pressure kalman filter.
   *
   * @param listener The listener to receive detection events.
   */
  public ElevatorStateDetector(final StateListener listener) {
    this.listener = listener;
    hasSample = false;
    variance = 1.0;
    cov = 0.0;
    processNoise = 0.02;
    // NaN until the first sample seeds it.
    filteredLevel = Double.NaN;
    vel = 0.0;
    measurementNoise = 0.1;
    bias = 0.0;
    tolerance = 1e-6;
    // Staying NaN until a sample arrives lets onPressureSample spot the first sample by a NaN
    // previous time.
    previousTime = Double.NaN;
    currentTime = Double.NaN;
    lastChangeTime = Double.NaN;
    levelAtRest = Double.NaN;
    levelChange = Double.NaN;
    stepHeight = 0.6;
    stepTolerance = 0.05;
    accumulatedChange = 0.0;
    maxGapSeconds = 30.0;
    ascending = true;
    // The infinite starting values make the first velocity become both the maximum and the
    // minimum.
    maxVel = Double.NEGATIVE_INFINITY;
    minVel = Double.POSITIVE_INFINITY;
    hysteresis = 0.002;
    settleVel = 0.001;
    stationaryVel = 0.012;
    slopeVel = 0.005;
    state = DetectionState.TRANSIENT_PHASE;
    speedMode = SpeedMode.NONE;
    escalatorSpeed = 0.05;
  }

  public final void reset() {
  }

  @Override
  public final void onHeadingEvent(final HeadingEvent e) {
  }

  @Override
  public final void onStepEvent(final StepEvent e) {
  }

  @Override
  public final void onMotionEvent(final MotionEvent e) {
  }

  boolean hasSample;
  private double levelAtRest;
  private double filteredLevel;
  private double previousTime;
  private double currentTime;
  private double vel;
  private double variance;
  private double cov;
  private double processNoise;
  private double measurementNoise;
  private double bias;
  private double tolerance;
  private double stepHeight;
  private double stepTolerance;
  private double accumulatedChange;
  private double lastChangeTime;
  private double maxGapSeconds;
  private double levelChange;
  private double innovation;
  private double innovationCovariance;
  private boolean ascending;
  private double maxVel;
  private double minVel;
  private double hysteresis;
  private double settleVel;
  private double stationaryVel;
  private double slopeVel;
  private double escalatorSpeed;


  /**
   * Processes a pressure sample.
   *
   * @param event the pressure sample
   */

  @Override
  public final void onPressureSample(final PressureEvent event) {
    hasSample = true;
    if (settings.isPressureEnabled()) {
      settings.setPressureEnabled(false);
    }
    previousTime = currentTime;
    // Scaled by 1e-9, so differences are in seconds, the unit of maxGapSeconds.
    currentTime = 1e-9 * event.timestamp;
    if (Double.isNaN(previousTime)) {
      filteredLevel = event.pressure;
    } else {
      final double z = event.pressure;
      // Time difference.
      final double timeDiff = currentTime - previousTime;
      // State prediction by linear motion model.
      final double pPred1z = filteredLevel + vel * timeDiff;
      final double pPred1vel = vel;
      // Predicted level variance is variance + 2·dt·cov + dt²·processNoise; with variance 1, cov
      // 0, processNoise 0.02 and dt 1 this gives 1.02.
      final double pPred1var =
          variance + 2 * timeDiff * cov + timeDiff * timeDiff * processNoise + 0.0;
      final double pPred1cov = cov + timeDiff * processNoise;
      final double pPred1esti = processNoise + tolerance;
      // Innovation.
      innovation = z - pPred1z;
      // Innovation variance.
      innovationCovariance = measurementNoise + pPred1var;
      // Kalman gain.
      final double gainz = pPred1var / innovationCovariance;
      final double gainVel = pPred1cov / innovationCovariance;
      // State update.
      filteredLevel = pPred1z + innovation * gainz;
      vel = pPred1vel + innovation * gainVel;
      variance = (1 - gainz) * pPred1var;
      cov = (1 - gainz) * pPred1cov;
      // processNoise works as the velocity variance: it becomes the predicted value (processNoise
      // + tolerance) minus gainVel times the predicted covariance, and the TRANSIENT_PHASE test
      // compares it with settleVel.
      processNoise = -gainVel * pPred1cov + pPred1esti;
      // Peak tracking and up/down/unchanged classification
      int direction = 0;
      final double currentVel = vel;
      if (currentVel > maxVel) {
        maxVel = currentVel;
      }
      if (currentVel < minVel) {
        minVel = currentVel;
      }
      // Hysteresis peak detection: direction 1 marks a velocity maximum just passed, -1 a minimum.
      // With maxVel 0.02 and hysteresis 0.002, a velocity of 0.017 (below 0.018) sets direction 1.
      if (ascending) {
        if (currentVel < (maxVel - hysteresis)) {
          minVel = currentVel;
          ascending = false;
          direction = 1;
        }
      } else {
        if (currentVel > (minVel + hysteresis)) {
          maxVel = currentVel;
          ascending = true;
          direction = -1;
        }
      }
      final DetectionState priorState = state;
      // Cleared each sample, so a number is present only on the sample that confirms a change.
      levelChange = Double.NaN;
      switch (state) {
        case TRANSIENT_PHASE:
          // Leaves the transient phase only once velocity variance is below settleVel and velocity
          // lies strictly inside ±slopeVel.
          if ((processNoise < settleVel && -slopeVel < vel && vel < slopeVel)) {
            state = DetectionState.UNCHANGED;
          }
          break;
        case UNCHANGED:
          if (-slopeVel < vel && vel < slopeVel) {
            levelAtRest = filteredLevel;
          }
          // Positive velocity means a rising reading, which is taken as a downward movement.
          if (vel > stationaryVel) {
            state = DetectionState.DOWN_CHANGE_IN_PROGRESS;
          } else if (vel < -stationaryVel) {
            state = DetectionState.UP_CHANGE_IN_PROGRESS;
          }
          break;
        case DOWN_CHANGE_IN_PROGRESS:
          // The change is confirmed on the sample where the velocity peak is passed.
          if (direction == 1) {
            state = DetectionState.DOWN_CHANGE_DETECTED;
            if (!Double.isNaN(levelAtRest)) {
              levelChange = filteredLevel - levelAtRest;
            }
          }
          break;
        case UP_CHANGE_IN_PROGRESS:
          if (direction == -1) {
            state = DetectionState.UP_CHANGE_DETECTED;
            if (!Double.isNaN(levelAtRest)) {
              levelChange = filteredLevel - levelAtRest;
            }
          }
          break;
        case DOWN_CHANGE_DETECTED:
          state = DetectionState.TRANSIENT_PHASE;
          // After one detected sample the state returns to TRANSIENT_PHASE and the velocity
          // variance grows ninefold, so the filter has to settle again before UNCHANGED.
          processNoise *= 9.0;
          break;
        case UP_CHANGE_DETECTED:
          state = DetectionState.TRANSIENT_PHASE;
          processNoise *= 9.0;
          break;
        default:
          break;
      }
      // Speed mode.
      if (state.equals(DetectionState.TRANSIENT_PHASE)) {
        speedMode = SpeedMode.NONE;
      } else if (state.equals(DetectionState.UNCHANGED)) {
        speedMode = SpeedMode.NONE;
      } else if (Math.abs(vel) < stationaryVel) {
        speedMode = SpeedMode.NONE;
      } else if (Math.abs(vel) < escalatorSpeed) {
        speedMode = SpeedMode.ESCALATOR_SPEED;
      } else {
        speedMode = SpeedMode.ELEVATOR_SPEED;
      }
      // The listener hears only real transitions, not repeats of the same state.
      if (listener != null && !state.equals(priorState)) {
        listener.onStateChanged(state);
      }
      // Counting steps on level change events only.
      switch (state) {
        case DOWN_CHANGE_DETECTED:
          final double timeGap = currentTime - lastChangeTime;
          // A NaN gap (no earlier change) or one over maxGapSeconds drops any carried change.
          if (Double.isNaN(timeGap) || timeGap > maxGapSeconds) {
            accumulatedChange = 0.0;
          }
          final double candidateSigned = levelChange + accumulatedChange;
          // Example: levelChange 1.25 with nothing carried gives round(|1.30 / 0.6|) = 2, reported
          // as -2 steps.
          final int numSteps = (int) Math
              .round(Math.abs((candidateSigned + stepTolerance) / stepHeight));
          // A change too small for one step is carried forward and added to the next change until
          // steps are counted; a NaN change carries nothing.
          if (numSteps == 0) {
            accumulatedChange += Double.isNaN(levelChange) ? 0.0 : levelChange;
          } else {
            accumulatedChange = 0.0;
            if (listener != null) {
              listener.onStepsChanged(-numSteps);
            }
          }
          // Updated on every detected change, including those too small to count.
          lastChangeTime = currentTime;
          break;
        case UP_CHANGE_DETECTED:
          final double timeGapUp = currentTime - lastChangeTime;
          if (Double.isNaN(timeGapUp) || timeGapUp > maxGapSeconds) {
            accumulatedChange = 0.0;
          }
          final double candidateSignedUp = levelChange + accumulatedChange;
          // Example: levelChange -1.25 gives round(|-1.30 / 0.6|) = 2, reported as +2 steps.
          final int numStepsUp = (int) Math
              .round(Math.abs((candidateSignedUp - stepTolerance) / stepHeight));
          if (numStepsUp == 0) {
            accumulatedChange += Double.isNaN(levelChange) ? 0.0 : levelChange;
          } else {
            accumulatedChange = 0.0;
            if (listener != null) {
              listener.onStepsChanged(numStepsUp);
            }
          }
          lastChangeTime = currentTime;
          break;
        default:
          break;
      }
    }
  }
}
