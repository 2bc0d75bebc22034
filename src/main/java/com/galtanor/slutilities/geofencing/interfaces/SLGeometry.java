package com.galtanor.slutilities.geofencing.interfaces;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;

/**
 * A geofence shape known by its id.
 */
public interface SLGeometry {

    SLGeometryId getGeometryId();

    /**
     * Sets the margin in metres that a position must pass beyond the shape before it counts as left.
     */
    void setHysteresis(double hysteresis);
}
