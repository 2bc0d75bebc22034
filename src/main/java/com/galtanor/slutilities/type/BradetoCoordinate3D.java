package com.galtanor.slutilities.type;

/**
 * As {@link BradetoCoordinate2D} but with level/floor number.
 */
public class BradetoCoordinate3D extends BradetoCoordinate2D {

    /** Holds the level number */
    private int levelId;

    /**
     * Create a new coordinate
     *
     * @param latitude
     *            the coordinate lat value
     * @param longitude
     *            the coordinate lon value
     * @param levelId
     *            the floor/level number
     */
    public BradetoCoordinate3D(double latitude, double longitude, int levelId) {
        super(latitude, longitude);
        this.levelId = levelId;
    }

    /**
     * Create a new coordinate from a 2D one
     *
     * @param coord
     *            the 2D coordinate to take latitude and longitude from
     * @param levelId
     *            the floor/level number
     */
    public BradetoCoordinate3D(BradetoCoordinate2D coord, int levelId) {
        // Only latitude and longitude are taken from coord, and the given levelId replaces any
        // level it carries.
        super(coord.getLatitude(), coord.getLongitude());
        this.levelId = levelId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Two values are equal only when the inherited comparison passes, the classes match
        // exactly and the level numbers match.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        BradetoCoordinate3D other = (BradetoCoordinate3D) obj;
        if (levelId != other.levelId)
            return false;
        return true;
    }

    /**
     *
     * @return the floor number
     */
    public int getLevelId() {
        return levelId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Example: an inherited hash h with level 2 gives 31 * h + 2.
        result = prime * result + levelId;
        return result;
    }

    @Override
    public String toString() {
        return "BradetoCoordinate3D [levelId=" + levelId + ", latitude=" + latitude
                + ", longitude=" + longitude + "]";
    }
}
