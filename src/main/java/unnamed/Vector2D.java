package unnamed;

/**
 * A planar vector in metres. The mutators change this vector and return it, so they can be chained.
 */
public class Vector2D {

	private double x;
	private double y;

	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Vector2D(Vector2D other) {
		this(other.x, other.y);
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double length() {
		return Math.sqrt(x * x + y * y);
	}

	public Vector2D scale(double factor) {
		x *= factor;
		y *= factor;
		return this;
	}

	public Vector2D add(Vector2D other) {
		x += other.x;
		y += other.y;
		return this;
	}

	public Vector2D subtract(Vector2D other) {
		x -= other.x;
		y -= other.y;
		return this;
	}

	public Vector2D normalize() {
		return scale(1.0 / length());
	}

	/**
	 * Adds s times the unit vector of direction, so the vector moves by s metres along it.
	 */
	public Vector2D setScaledSum(double s, Vector2D direction) {
		double factor = s / direction.length();
		x += factor * direction.x;
		y += factor * direction.y;
		return this;
	}
}
