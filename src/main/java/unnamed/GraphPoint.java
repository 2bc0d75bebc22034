package unnamed;

/**
 * A point of a level's plane in metres: x grows east, y grows north (before the level's rotation).
 */
public final class GraphPoint {
	private final double x;
	private final double y;

	public GraphPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double distanceTo(GraphPoint other) {
		return Math.hypot(x - other.x, y - other.y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
