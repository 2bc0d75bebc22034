package com.galtanor.slutilities.type;

/**
 * A 2D coordinate in the Bradeto map library's frame (WGS84 latitude and longitude).
 */
public class BradetoCoordinate2D extends GeoCoordinate2D {

    public BradetoCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
