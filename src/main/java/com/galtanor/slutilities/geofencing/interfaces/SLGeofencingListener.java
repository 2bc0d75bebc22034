/*
 * Callbacks for a position moving into or out of a geofence shape.
 */
package com.galtanor.slutilities.geofencing.interfaces;

/**
 * Receives geofence transitions.
 */
public interface SLGeofencingListener {

    void didEnterGeometry(SLGeometry geometry);

    void didLeaveGeometry(SLGeometry geometry);
}
