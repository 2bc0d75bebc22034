package com.galtanor.slutilities.type;

import java.io.IOException;
import java.io.Serializable;

import unnamed.JsonException;
import unnamed.JsonReader;
import unnamed.JsonWriter;

/**
 * SLCoordinate2D represents a 2D coordinate.
 *
 * The actual type is a POJO (plain old java object) and fully serializable.
 *
 */
public class SLCoordinate2D extends GeoCoordinate2D implements Serializable{

    public SLCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }

    /**
     * Construct a copy of the given {@link GeoCoordinate2D}.
     *
     * @param geo
     *            the geo coordinate to copy
     */
    public SLCoordinate2D(GeoCoordinate2D geo) {
        super(geo);
    }

    public static SLCoordinate2D parse(JsonReader r)
            throws IOException, SLJsonProcessingException {
        // The parsed value is re-wrapped so the result is an SLCoordinate2D. Since equals compares
        // exact classes, a plain GeoCoordinate2D would never equal it.
        return new SLCoordinate2D(parseGeo2D(r));
    }

    @Override
    public void toJson(JsonWriter g) throws JsonException, IOException {
        super.toJson(g);
    }

    @Override
    public String toString() {
        return "SLCoordinate2D: latitude = " + latitude + ", longitude = " + longitude;
    }
}
