/*
 * Holds a latitude and longitude pair as plain doubles and moves it between Java objects and JSON.
 * Instances come from raw values, a copy of another coordinate, a component-wise sum, or
 * parseGeo2D reading one JSON object from a JsonReader, and toJson writes the same two field names
 * back. Equality and hashing compare the exact bit patterns of both doubles, so the two stay
 * consistent for use in hash-based collections.
 */
package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonToken;
import unnamed.JsonWriter;

/**
 * This type represents a 2D coordinate.
 *
 * The actual type is a POJO ("plain old java object") and fully serializable.
 *
 */
public class GeoCoordinate2D implements Serializable {
    /** Holds the latitude of this 2D coordinate */
    protected double latitude;

    /** Holds the longitude of this 2D coordinate */
    protected double longitude;

    public GeoCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Construct a copy of the given {@link GeoCoordinate2D}.
     *
     * @param other
     *            the geo coordinate to copy
     */
    public GeoCoordinate2D(GeoCoordinate2D other) {
        this.latitude = other.getLatitude();
        this.longitude = other.getLongitude();
    }

    /**
     * Add two coordinates component-wise.
     */
    public static GeoCoordinate2D add(GeoCoordinate2D coordA,
                                                GeoCoordinate2D coordB) {

        // Plain component sums with no wrapping or range check: latitudes 80 and 20 give 100.
        return new GeoCoordinate2D(coordA.latitude + coordB.latitude,
                coordA.longitude + coordB.longitude);
    }

    public static GeoCoordinate2D parseGeo2D(JsonReader r) throws IOException, SLJsonProcessingException {
        Double latitude = null;
        Double longitude = null;

        int i = 0;
        // Each pass expects the reader to land on a field name; the inner nextToken then moves
        // onto that field's value before it is read or skipped.
        while ((r.nextToken()) != JsonToken.END_OBJECT) {
            // Caps the loop at 1000 fields so that a stream which never reaches END_OBJECT ends in
            // an exception instead of looping forever.
            if (i >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            i++;

            String n = r.getCurrentName();
            r.nextToken();
            if ("latitude".equals(n)) {
                latitude = r.readDouble();
            } else if ("longitude".equals(n)) {
                longitude = r.readDouble();
            } else if (r.currentToken() != null) {
                // Skips an unknown field's value, including any nested object or array, so that
                // the next pass starts at the following field name.
                r.skipChildren();
            }
        }

        // The Double wrappers start as null, so a missing field can be told apart from a value of
        // 0.0.
        if (latitude == null) {
            throw new SLMissingJsonFieldException("latitude field is missing");
        }
        if (longitude == null) {
            throw new SLMissingJsonFieldException("longitude field is missing");
        }

        return new GeoCoordinate2D(latitude, longitude);
    }

    public void toJson(JsonWriter g) throws JsonException, IOException {
        // Writes only the two fields and opens or closes no object, so the caller must supply the
        // enclosing object.
        g.writeDoubleField("latitude", this.latitude);
        g.writeDoubleField("longitude", this.longitude);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GeoCoordinate2D other = (GeoCoordinate2D) obj;
        // Comparing bit patterns makes NaN equal to NaN, while 0.0 and -0.0 count as different
        // values.
        if (Double.doubleToLongBits(latitude) != Double
                .doubleToLongBits(other.latitude))
            return false;
        if (Double.doubleToLongBits(longitude) != Double
                .doubleToLongBits(other.longitude))
            return false;
        return true;
    }

    /**
     *
     * @return latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     *
     * @return longitude
     */
    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its high and low halves, using the same
        // bits that equals compares.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GeoCoordinate2D [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
