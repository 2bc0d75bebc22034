package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;

/**
 * Equirectangular projection between geographic coordinates and a plane in metres around an
 * origin. The plane's x axis points east and its y axis north, both turned clockwise by the
 * rotation (radians). An instance is a level's locator; the static methods serve any caller.
 */
public final class Projection {

	/** metres per degree of latitude (WGS84 equatorial radius) */
	private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

	/** The level's reference position, the last known one where a start position is set. */
	public SLCoordinate2D coordinate;
	private final GeoCoordinate2D origin;
	private final double rotation;
	private final FloorNr floorNr;

	public Projection(GeoCoordinate2D origin, double rotation, FloorNr floorNr) {
		this.origin = origin;
		this.rotation = rotation;
		this.floorNr = floorNr;
		this.coordinate = new SLCoordinate2D(origin);
	}

	public GraphPoint toGraphPoint(GeoCoordinate2D position) {
		return toPlane(position, origin, rotation);
	}

	public SLCoordinate3D toCoordinate3D(GraphPoint point) {
		return new SLCoordinate3D(toGeo(point.getX(), point.getY(), origin, rotation), floorNr);
	}

	/**
	 * Turns a heading (radians clockwise from north) into the plane's frame.
	 */
	public double headingAt(double heading) {
		return heading - rotation;
	}

	public static GraphPoint toPlane(GeoCoordinate2D position, GeoCoordinate2D origin, double rotation) {
		double east = (position.getLongitude() - origin.getLongitude()) * METRES_PER_DEGREE
				* Math.cos(Math.toRadians(origin.getLatitude()));
		double north = (position.getLatitude() - origin.getLatitude()) * METRES_PER_DEGREE;
		double cos = Math.cos(rotation);
		double sin = Math.sin(rotation);
		return new GraphPoint(east * cos - north * sin, east * sin + north * cos);
	}

	public static GeoCoordinate2D toGeo(double x, double y, GeoCoordinate2D origin, double rotation) {
		double cos = Math.cos(rotation);
		double sin = Math.sin(rotation);
		double east = x * cos + y * sin;
		double north = -x * sin + y * cos;
		return new GeoCoordinate2D(origin.getLatitude() + north / METRES_PER_DEGREE,
				origin.getLongitude() + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(origin.getLatitude()))));
	}

	/** The offset of position from origin in metres, as the geofencing shapes use it. */
	public static Vector2D project(GeoCoordinate2D position, GeoCoordinate2D origin, double rotation) {
		GraphPoint point = toPlane(position, origin, rotation);
		return new Vector2D(point.getX(), point.getY());
	}

	public static GeoCoordinate2D unproject(Vector2D offset, GeoCoordinate2D origin, double rotation) {
		return toGeo(offset.x(), offset.y(), origin, rotation);
	}
}
