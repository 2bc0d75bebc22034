/*
 * SLGeometry that holds only a geometry id; since it is not a GeofenceGeometry, GeofencingManager
 * rejects it.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class GeometryWrapper implements SLGeometry {

	private SLGeometryId geometryId;

	public GeometryWrapper(SLGeometryId geometryId ) {
		this.geometryId = geometryId;
	}

	@Override
	public SLGeometryId getGeometryId() {
		return this.geometryId;
	}

	/**
	 * Hysteresis has no effect here.
	 */
	@Override
	public void setHysteresis(double v) {
		// Intentionally left empty.
	}
}
