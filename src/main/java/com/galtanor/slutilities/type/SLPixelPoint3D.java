/*
 * Adds a FloorNr to a 2D pixel point so that points on different floors are told apart. Both
 * equals methods defer the x and y check to the superclass, exact or within an epsilon distance,
 * and then require the same class and equal floors, where two null floors count as equal.
 */
package com.galtanor.slutilities.type;

public class SLPixelPoint3D extends SLPixelPoint2D {

    private FloorNr floorNr;

    public SLPixelPoint3D(double x, double y, FloorNr floorNr) {
        super(x, y);
        this.floorNr = floorNr;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The superclass check also rejects null and a different class, so the cast below cannot
        // fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        SLPixelPoint3D other = (SLPixelPoint3D) obj;
        if (floorNr == null) {
            if (other.floorNr != null)
                return false;
        } else if (!floorNr.equals(other.floorNr))
            return false;
        return true;
    }

    @Override
    public boolean equals(Object obj, double epsilon) {
        if (this == obj)
            return true;
        // The superclass passes points whose Euclidean distance is at most epsilon: with epsilon
        // 1, (0,0) and (0.6,0.8) lie exactly 1 apart and still match.
        if (!super.equals(obj, epsilon))
            return false;
        if (getClass() != obj.getClass())
            return false;
        SLPixelPoint3D other = (SLPixelPoint3D) obj;
        if (floorNr == null) {
            if (other.floorNr != null)
                return false;
        } else if (!floorNr.equals(other.floorNr))
            return false;
        return true;
    }

    public boolean floorNrEquals(SLPixelPoint3D other) {
        // Returns false for a null argument; otherwise it compares only the floors, ignoring x and
        // y.
        if (other == null)
            return false;
        else
            return floorNr.equals(other.getFloorNr());
    }

    /**
     * Drops the floor and copies x and y into a new 2D point.
     */
    public SLPixelPoint2D get2DPixelPoint() {
        return new SLPixelPoint2D(x, y);
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null floor adds 0, which matches equals treating two null floors as equal.
        result = prime * result
                + ((floorNr == null) ? 0 : floorNr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SLPixelPoint3D [x=" + x + ", y=" + y + ", floorNr=" + floorNr
                + "]";
    }
}
