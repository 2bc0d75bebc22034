package com.bradeto.mapapi.data;

/**
 * A WGS84 position, optionally on a level; the level's geo-reference turns it into map x/y.
 */
public class MLatLonPoint extends PointReference {
    private final double lat;
    private final double lon;

    public MLatLonPoint(double lat, double lon) {
        this(lat, lon, NO_LEVEL);
    }

    public MLatLonPoint(double lat, double lon, int levelId) {
        super(levelId);
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public float[] getXY(DrawingLevel level) {
        return level.latLonToXY(lat, lon);
    }
}
