package com.galtanor.slutilities.type;

import java.io.IOException;

import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * Unlike the coordinate types, this class is not Serializable.
 */
public class SLPixelPoint2D {

    /** Holds the x value of this 2D point */
    protected double x;
    /** Holds the y value of this 2D point */
    protected double y;

    /**
     * Create a new 2D point
     * @param x the x value to set
     * @param y the y value to set
     */
    public SLPixelPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Parse a {@link SLPixelPoint2D} object with a JsonReader.
     *
     * @param r the JsonReader to parse from
     * @return a {@link SLPixelPoint2D}
     * @throws IOException on parsing failure
     * @throws SLJsonProcessingException on parsing failure
     */
    public static SLPixelPoint2D parse(JsonReader r)
            throws IOException, SLJsonProcessingException {
        Double x = null;
        Double y = null;

        // This is the same loop as in the coordinate parsers. It stops at END_OBJECT, allows at
        // most 1000 fields, skips unknown fields and lets a repeated key overwrite the earlier
        // value.
        int i = 0;
        while ((r.nextToken()) != JsonToken.END_OBJECT) {
            if (i >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            i++;

            String n = r.getCurrentName();
            r.nextToken();
            if ("x".equals(n)) {
                x = r.readDouble();
            } else if ("y".equals(n)) {
                y = r.readDouble();
            } else if (r.currentToken() != null) {
                r.skipChildren();
            }
        }

        if (x == null) {
            throw new SLMissingJsonFieldException("x field is missing");
        }
        if (y == null) {
            throw new SLMissingJsonFieldException("y field is missing");
        }

        return new SLPixelPoint2D(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SLPixelPoint2D other = (SLPixelPoint2D) obj;
        // Bit patterns are compared, which keeps equals consistent with hashCode.
        if (Double.doubleToLongBits(x) != Double
                .doubleToLongBits(other.x))
            return false;
        if (Double.doubleToLongBits(y) != Double
                .doubleToLongBits(other.y))
            return false;
        return true;
    }

    /**
     * This is a tolerance comparison by Euclidean distance, and the bound is inclusive. Example:
     * (0, 0) and (3, 4) are 5 apart, so they match for any epsilon of 5 or more. The comparison is
     * not transitive and not consistent with hashCode, so it cannot serve for hashing or sets.
     */
    public boolean equals(Object obj, double epsilon) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SLPixelPoint2D other = (SLPixelPoint2D) obj;

        double distance = Math.sqrt( (x - other.x)*(x - other.x) + (y - other.y)*(y - other.y) );
        if (distance > epsilon)
            return false;

        return true;
    }

    /**
     *
     * @return x
     */
    public double getX() {
        return x;
    }

    /**
     *
     * @return y
     */
    public double getY() {
        return y;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SLPixelPoint2D [x=" + x + ", y=" + y + "]";
    }

}
