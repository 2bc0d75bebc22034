/*
 * Gson-mapped zone record holding an id, a name, a geometry id and a "color_RGB" integer array,
 * which getColor turns into an Android colour int for drawing the zone.
 */
package com.telnedex.grandbazaar.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class ZoneModel {

    @SerializedName("zone_id")
    private String zoneId;
    @SerializedName("name")
    private String name;
    @SerializedName("geometry_id")
    private Integer geometryId;
    @SerializedName("color_RGB")
    private Integer[] colorRGB;


    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGeometryId() {
        return geometryId;
    }

    public void setGeometryId(Integer geometryId) {
        this.geometryId = geometryId;
    }

    public Integer[] getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(Integer[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    /**
     * Uses entries 0, 1 and 2 as red, green and blue with full alpha, so colorRGB needs at least
     * three elements; [0, 0, 255] gives 0xFF0000FF.
     */
    public int getColor() {
        int color = Color.rgb(colorRGB[0], colorRGB[1], colorRGB[2]);
        return color;
    }
}
