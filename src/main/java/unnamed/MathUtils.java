package unnamed;

import java.util.List;

/**
 * Numeric helpers of the radio map, the particle updates and the strategies.
 */
public final class MathUtils {
    private MathUtils() {
    }

    public static double clamp(double value, double lo, double hi) {
        return Math.min(Math.max(value, lo), hi);
    }

    /**
     * The least-squares slope of y against x for a line through the anchor (x0, y0). All x equal
     * to x0 gives NaN.
     */
    public static double fitSlope(List<Double> x, List<Double> y, double x0, double y0) {
        double sxy = 0.0;
        double sxx = 0.0;
        for (int i = 0; i < x.size(); i++) {
            double dx = x.get(i) - x0;
            sxy += dx * (y.get(i) - y0);
            sxx += dx * dx;
        }
        return sxy / sxx;
    }

    public static double[] zeros(int length) {
        return new double[length];
    }

    /** Adds add to acc element by element, in place. */
    public static void addInto(double[] acc, double[] add) {
        for (int i = 0; i < acc.length; i++) {
            acc[i] += add[i];
        }
    }

    /** Wraps angle into [-halfRange, halfRange). */
    public static double wrapAngle(double angle, double halfRange) {
        return angle - 2.0 * halfRange * Math.floor((angle + halfRange) / (2.0 * halfRange));
    }
}
