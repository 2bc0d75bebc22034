package unnamed;

import java.util.ArrayList;

/**
 * The particles of the filter: points on the path network with one weight each.
 */
public final class ParticleSet {
  public ArrayList<PathPoint> points = new ArrayList<PathPoint>();
  public double[] weights = new double[0];

  public PathPoint particleAt(final int i) {
    return points.get(i);
  }

  public void setWeight(final int i, final double weight) {
    weights[i] = weight;
  }

  public void setWeights(final double[] weights) {
    this.weights = weights.clone();
  }

  /**
   * Scales the weights to a sum of 1; weights that sum to 0 become equal.
   */
  public void normalize() {
    double sum = 0.0;
    for (final double weight : weights) {
      sum += weight;
    }
    for (int i = 0; i < weights.length; i++) {
      weights[i] = sum > 0.0 ? weights[i] / sum : 1.0 / weights.length;
    }
  }

  /**
   * Replaces the particles by the given points and their weights.
   */
  public void reinitialize(final ArrayList<PathPoint> points, final double[] weights) {
    this.points = new ArrayList<PathPoint>(points);
    this.weights = weights.clone();
    normalize();
  }

  /**
   * Draws count particles in proportion to their weights (systematic resampling); the new
   * particles have equal weights.
   */
  public void resample(final int count) {
    normalize();
    final ArrayList<PathPoint> drawn = new ArrayList<PathPoint>(count);
    double cumulative = 0.0;
    int i = -1;
    for (int k = 0; k < count && !points.isEmpty(); k++) {
      final double target = (k + 0.5) / count;
      while (cumulative < target && i < points.size() - 1) {
        cumulative += weights[++i];
      }
      drawn.add(points.get(i));
    }
    points = drawn;
    weights = new double[drawn.size()];
    normalize();
  }
}
