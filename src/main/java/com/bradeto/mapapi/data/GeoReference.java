package com.bradeto.mapapi.data;

import com.google.gson.JsonObject;

/**
 * Ties a drawing's map units to WGS84: x = (lon - lon0) * xPerLon, y = (lat0 - lat) * yPerLat, so
 * x grows east and y grows south from the north-west corner lat0, lon0.
 */
public class GeoReference {
    private final double lat0;
    private final double lon0;
    private final double xPerLon;
    private final double yPerLat;

    GeoReference(JsonObject o) {
        lat0 = o.get("lat0").getAsDouble();
        lon0 = o.get("lon0").getAsDouble();
        xPerLon = o.get("xPerLon").getAsDouble();
        yPerLat = o.get("yPerLat").getAsDouble();
    }

    public float[] toXY(double lat, double lon) {
        return new float[] {(float) ((lon - lon0) * xPerLon), (float) ((lat0 - lat) * yPerLat)};
    }
}
