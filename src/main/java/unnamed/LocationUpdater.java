package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LocationUpdater {
  SdkContext settings = SdkContext.getInstance();
  public RadioMap source; // Source to update with.
  private ArrayList<PathPoint> lastFixed;
  HealthState healthState;
  boolean sufficientSignals; // True if signals are sufficient to perform particle update.

  /**
   * Creates a new Updater.
   *
   * @param source The source to update
   */
  public LocationUpdater(final RadioMap source) {
    this.source = source;

    // Cache all points for reinitialization over the whole map.
    if (source.hasRadioMap()) {
      // Without a radio map lastFixed stays null, and it is the candidate set for single-floor
      // global reinitialization.
      lastFixed = source.allPoints();
    }

    // HealthState reads this updater's settings in its constructor; settings is already assigned
    // by its field initializer at this point.
    healthState = new HealthState(this);
    sufficientSignals = false;
  }

  /**
   * Computes the average log error.
   *
   * @param p The p array (for each particle)
   * @param n The n (for each measurement)
   * @param m The m (for each particle)
   * @return The weight.
   */
  private static double logError(final double[] p, final int n, final int m) {
    // Computes (log10 of the sum of p, minus log10 m) divided by n: the log of the mean likelihood
    // per measurement. Example: sum 1e-6, n 3, m 100 gives (-6 - 2) / 3 ≈ -2.67. A sum of 0 gives
    // -Infinity, which passes no threshold.
    double sum = 0;
    for (final double x : p) {
      sum += x;
    }
    final double w = Math.log10(sum);
    return w / n - Math.log10(m) / n;
  }

  /**
   * Updates a set of particle weights using the provided signal readings.
   *
   * @param pset              The particle set to update.
   * @param targetReadings    The latest signal readings.
   * @param shouldUpdate      True if floor or global reinitialization may be attempted.
   * @param pressureReliable  the pressure reliable
   * @param timeDiff          the time diff
   * @return The operation result.
   */
  public final UpdateResult locate(final ParticleSet pset,
      final List<? extends SignalSample> targetReadings, final boolean shouldUpdate,
      final boolean pressureReliable, final double timeDiff) {
    // 1. Remove "bad readings".
    final List<? extends SignalSample> readings = source.usableMeasurements(targetReadings);
    // Computed from the filtered readings, not the raw ones.
    sufficientSignals = RadioMap.exceedsMaxMeasurements(readings);

    // 2. Update the weights of the particles and try to re-initialize if necessary.
    UpdateResult result;
    // Initialization needed.
    if (settings.isGlobalInitRequired()) {
      // Compute the error of entire landscape.
      if (settings.isMultiFloor()) {
        // A threshold of negative infinity accepts any finite error, so a forced initialization
        // always reinitializes then.
        applyUpdate(pset, readings, source.pointsForMeasurements(readings),
            Double.NEGATIVE_INFINITY);
      } else {
        applyUpdate(pset, readings, lastFixed, Double.NEGATIVE_INFINITY);
      }

      healthState.reset();
      result = UpdateResult.GLOBAL_REINIT;
    } else {
      healthState.update(pressureReliable, timeDiff);
      // Update only if the signals are sufficient.
      if (sufficientSignals && !readings.isEmpty()) {
        // Try update the particle weights normally.
        final double[] weights = source.calculateProbabilities(readings, pset.points);
        // Scores the current particles; the reinitialization attempts below score wider candidate
        // sets instead.
        final double error = logError(weights, readings.size(), pset.points.size());

        // Standard update.
        if (error > settings.errorThreshold()) {
          pset.setWeights(weights);
          pset.normalize();
          // The counter rises by one, capped at upperBound. verified latches true at the cap until
          // reset. With upperBound 0 that happens on the first standard update.
          healthState.counter = Math.min(healthState.upperBound, ++healthState.counter);
          final boolean backToNormal = healthState.counter >= healthState.upperBound;
          healthState.verified = healthState.verified || backToNormal;
          result = UpdateResult.STANDARD_UPDATE;
        } else {
          // 3. If update is needed, attempt a reinitialization.
          // 3.1 First, try local reinitialization.
          if (settings.isLocalInitEnabled() && (readings.size() >= settings.minSignals())
              && applyUpdate(pset,
                  readings, source.expandToSameFloorLinks(pset.points), settings.errorThreshold())) {
            // A local reinitialization leaves the health state unchanged.
            result = UpdateResult.LOCAL_REINIT;
          } else {
            // Local failed. Then downgrade the health state
            healthState.counter = Math.max(healthState.lowerBound, --healthState.counter);

            // Hold off while the counter is above its lower bound and the time difference is
            // within the limit.
            boolean holdOff;
            // The time limit depends on pressure reliability. A NaN timeDiff counts as within the
            // limit, so it holds off as well.
            if (healthState.isPressureReliable) {
              holdOff = (healthState.counter > healthState.lowerBound
                  && !(healthState.timeDiff > settings.pressureTimeDiffLimit()));
            } else {
              holdOff = (healthState.counter > healthState.lowerBound
                  && !(healthState.timeDiff > settings.timeDiffLimit()));
            }

            // 3.2 If local update failed, then go to next reinitialization mode,
            // floor-only reinitialization
            if (holdOff) {
              result = UpdateResult.NO_UPDATE_HEALTHSTATE;
            } else if (shouldUpdate && (readings.size() >= settings.minSignals())) {
              // Fallback order is floor, then global. Either success clears the health state.
              if (source.hasFloorData() && settings.isFloorInitEnabled()
                  && applyUpdate(pset, readings,
                      source.expandToFloorsOf(pset.points), settings.floorThreshold())) {
                healthState.reset();
                result = UpdateResult.FLOOR_REINIT;
              } else if (settings.isGlobalInitEnabled() && (settings.isMultiFloor()
                  ? applyUpdate(pset, readings, source.pointsForMeasurements(readings),
                      settings.globalThreshold())
                  : applyUpdate(pset, readings, lastFixed, settings.globalThreshold()))) {
                healthState.reset();
                result = UpdateResult.GLOBAL_REINIT;
              } else {
                // 3.4 else update healthState and wait to reinit
                result = UpdateResult.NO_UPDATE;
              }
            } else {
              // Reached when reinitialization was not requested or there are fewer than minSignals
              // readings.
              result = UpdateResult.NO_UPDATE_NAVFILTER;
            }
          }
        }
      } else {
        // Not enough usable signals.
        result = UpdateResult.NO_USED_WIFI;
      }
    }

    return result;
  }

  /**
   * Performs re-initialization for a subset of the points.
   *
   * @param pset           The particle set.
   * @param readings  The readings.
   * @param points  The subset to use for re-initialization.
   * @param jumpThreshold The score threshold for re-initialization.
   * @return True iff jump occurred.
   */
  boolean applyUpdate(final ParticleSet pset,
      final List<? extends SignalSample> readings, final ArrayList<PathPoint> points,
      final double jumpThreshold) {
    boolean jump = false;
    // Candidates are scored against the readings, but m in the error is the current particle
    // count.
    final double[] weights = source.calculateProbabilities(readings, points);
    final double error = logError(weights, readings.size(), pset.points.size());

    // The particle set changes only when the threshold is exceeded; otherwise it is left as it
    // was.
    if (error > jumpThreshold) {
      pset.reinitialize(points, weights);
      jump = true;
    }

    return jump;
  }
}
