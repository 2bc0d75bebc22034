package com.galtanor.slutilities.geofencing.interfaces;

import java.util.List;

/**
 * The geometries watched against each position, and the listeners told of transitions.
 */
public interface SLGeofencing {

    void addGeometry(SLGeometry geometry);

    void addGeometry(List<SLGeometry> geometryList);

    void removeGeometry(SLGeometry geometry);

    void removeGeometry(List<SLGeometry> geometryList);

    void clearGeometryList();

    void addListener(SLGeofencingListener listener);

    void removeListener(SLGeofencingListener listener);
}
