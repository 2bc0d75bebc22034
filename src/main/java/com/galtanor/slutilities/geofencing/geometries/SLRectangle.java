package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.Projection;
import unnamed.Vector2D;

/**
 * A rectangle geofence geometry, constructed by providing 3 {@link SLCoordinate3D} positions.
 */
public class SLRectangle extends SLParallelogram {


    /* Construct a rectangle with two given edges */
    public SLRectangle(SLGeometryId geometryId, SLCoordinate3D origin, SLCoordinate3D edgeStart, SLCoordinate3D endPoint)
            throws IllegalArgumentException {
        // The parent constructor checks the floors and projects the edges. The second edge is then
        // adjusted and initialize runs again.
        super(geometryId, origin, edgeStart, endPoint);

        // This aliases the field, so the subtraction below changes this.edgeEnd in place, and the
        // unprojection relies on that.
        Vector2D originToSecond = this.edgeEnd;
        Vector2D originToStart = this.edgeStart;

        // adjust the second edge using its projection onto the first edge
        Vector2D projectionOntoEdge = new Vector2D(originToSecond);
        Vector2D projectionOntoEdgeUnit = new Vector2D(originToStart).normalize();
        projectionOntoEdgeUnit.scale(projectionOntoEdge.x() * projectionOntoEdgeUnit.x() + projectionOntoEdge.y() * projectionOntoEdgeUnit.y());
        projectionOntoEdge.subtract(originToSecond).subtract(projectionOntoEdgeUnit);
        projectionOntoEdge.scale(-1.0);
        originToSecond.subtract(projectionOntoEdge);

        // Turns the adjusted planar edge back into a coordinate, keeping the end point's floor.
        final SLCoordinate3D p2 = new SLCoordinate3D(Projection.unproject(this.edgeEnd, origin, 0.0), endPoint.getFloorNr());
        // Rebuilds the expanded edges from the adjusted edge and resets the hysteresis to 2.0.
        super.initialize(geometryId, origin, edgeStart, p2);
    }
}
