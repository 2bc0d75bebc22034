/*
 * Geofence over a parallelogram on one floor, with the origin as one corner and the two edge
 * coordinates as its neighbouring corners. The corners are projected into 2D vectors relative to
 * the origin, and isInsideBounds tests a projected point against those two edge vectors.
 * initialize must store the edges before setHysteresis derives the expanded edges that checkLeave
 * tests against. Subclasses may call initialize again to replace the edges.
 */
package com.galtanor.slutilities.geofencing.geometries;

import com.galtanor.slutilities.type.SLCoordinate3D;

import unnamed.GeofenceGeometry;
import unnamed.Projection;
import unnamed.Vector2D;

public class SLParallelogram extends GeofenceGeometry {
    private SLGeometryId geometryId;

    private SLCoordinate3D origin;
    private double margin;

    // Points relative to the origin
    protected Vector2D edgeStart;
    protected Vector2D edgeEnd;

    private Vector2D expandedStart;
    private Vector2D expandedEnd;

    public SLParallelogram(SLGeometryId geometryId, SLCoordinate3D origin, SLCoordinate3D edgeStart, SLCoordinate3D edgeEnd)
            throws IllegalArgumentException {
        // All three coordinates must share one floor number, or construction fails with
        // IllegalArgumentException.
        if (origin.getFloorNr().equals(edgeStart.getFloorNr()) && origin.getFloorNr().equals(edgeEnd.getFloorNr())) {
            initialize(geometryId, origin, edgeStart, edgeEnd);
        } else {
            throw new IllegalArgumentException("Floor numbers are not matching!");
        }
    }

    /**
     * Treats point as a·nStart + b·nEnd with unit edge vectors and accepts it when 0 ≤ a ≤ |start|
     * and 0 ≤ b ≤ |end|. Example: start (2,0), end (0,3) and point (1,1) give alpha1 = −1 and
     * alpha2 = −1, with residua of length 1 and 1, so the point is inside. The edges must be
     * nonzero and not parallel, or the cross-product denominators are zero.
     */
    private static boolean isInsideBounds(Vector2D start, Vector2D end, Vector2D point) {
        double startLength = start.length();
        double endLength = end.length();
        Vector2D normalizedStart = new Vector2D(start).scale(1/startLength);
        Vector2D normalizedEnd = new Vector2D(end).scale(1/endLength);

        // check if point is not behind start ..
        double alpha1 = (point.x() * normalizedStart.y() - point.y() * normalizedStart.x()) // computing (point x normalizedStart) / (normalizedStart x normalizedEnd)
                / (normalizedStart.x() * normalizedEnd.y() - normalizedStart.y() * normalizedEnd.x());
        Vector2D residuum1 = new Vector2D(point).add(new Vector2D(normalizedEnd).scale(alpha1)); // compute residuum

        // .. and not behind end
        double alpha2 = (point.x() * normalizedEnd.y() - point.y() * normalizedEnd.x()) / (normalizedEnd.x() * normalizedStart.y() - normalizedEnd.y() * normalizedStart.x());
        Vector2D residuum2 = new Vector2D(point).add(new Vector2D(normalizedStart).scale(alpha2));


        // alpha1 equals −b and alpha2 equals −a, so these two checks demand non-negative
        // coefficients. The residua are a·nStart and b·nEnd, so their lengths bound the
        // coefficients by the edge lengths.
        boolean belowStart = alpha1 <= 0;
        boolean belowEnd = alpha2 <= 0;
        boolean orthogonalToStart = residuum1.length() <= startLength;
        boolean orthogonalToEnd = residuum2.length() <= endLength;

        return belowStart && belowEnd && orthogonalToStart && orthogonalToEnd;
    }

    protected final void initialize(SLGeometryId geometryId, SLCoordinate3D origin, SLCoordinate3D edgeStart, SLCoordinate3D edgeEnd) {
        this.geometryId = geometryId;

        this.origin = origin;
        this.edgeStart = Projection.project(edgeStart, origin, 0.0);
        this.edgeEnd = Projection.project(edgeEnd, origin, 0.0);
        // Resets the margin to 2.0 on every call and rebuilds the expanded edges from the edges
        // set just above, so it must come after them.
        setHysteresis(2.0);
    }

    @Override
    public final boolean checkEnter(SLCoordinate3D coordinate) {
        boolean onSameFloor = coordinate.getFloorNr().equals(origin.getFloorNr());
        if (!onSameFloor) return false;

        Vector2D point = Projection.project(coordinate, origin, 0.0);

        return isInsideBounds(edgeStart, edgeEnd, point);
    }

    @Override
    public final boolean checkLeave(SLCoordinate3D coordinate) {
        boolean onSameFloor = coordinate.getFloorNr().equals(origin.getFloorNr());
        // Any other floor always counts as leaving, while checkEnter treats it as not entering.
        if (!onSameFloor) return true;

        Vector2D point = Projection.project(coordinate, origin, 0.0);

        // The point is shifted with the margin and each expanded edge before it is tested against
        // the expanded edges rather than the originals.
        point.setScaledSum(this.margin, this.expandedStart);
        point.setScaledSum(this.margin, this.expandedEnd);

        return !isInsideBounds(expandedStart, expandedEnd, point);
    }

    @Override
    public SLGeometryId getGeometryId() {
        return geometryId;
    }

    @Override
    public void setHysteresis(double margin) {
        this.margin = margin;
        this.expandedStart = new Vector2D(edgeStart);
        this.expandedStart.setScaledSum(margin*2, this.expandedStart);
        this.expandedEnd = new Vector2D(edgeEnd);
        this.expandedEnd.setScaledSum(margin*2, this.expandedEnd);
    }
}
