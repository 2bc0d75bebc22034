/*
 * Circular geofence on one floor. A point enters when its projected distance from the center is
 * strictly below the radius, and leaves only once that distance reaches the radius plus the
 * hysteresis, so points in the band between trigger neither event.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.GeofenceGeometry;
import unnamed.Projection;

public class SLCircle extends GeofenceGeometry {
    private SLGeometryId geometryId;

    private SLCoordinate3D center;
    private double radius;
    private double hysteresis;

    public SLCircle(SLGeometryId geometryId, SLCoordinate3D center, double radius) {
        this.geometryId = geometryId;
        this.center = center;
        this.radius = radius;
        // The default hysteresis of 2.0 widens only the leave test.
        setHysteresis(2.0);
    }

    private boolean isWithinRadius(SLCoordinate3D coordinate, double radius) {
        return coordinate.getFloorNr().equals(center.getFloorNr()) && Projection.project(coordinate, center, 0.0).length() < radius;
    }

    @Override
    public final boolean checkEnter(SLCoordinate3D coordinate) {
        return isWithinRadius(coordinate, radius);
    }

    @Override
    public final boolean checkLeave(SLCoordinate3D coordinate) {
        // Example: with radius 5 and hysteresis 2, distance 6 is neither entering nor leaving,
        // while 7 or more, or any other floor, counts as leaving.
        return !isWithinRadius(coordinate, radius + hysteresis);
    }

    @Override
    public SLGeometryId getGeometryId() {
        return geometryId;
    }

    @Override
    public void setHysteresis(double hysteresis) {
        this.hysteresis = hysteresis;
    }
}
