package com.telnedex.grandbazaar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A facility (WC, ATM, mosque, ...) shown on the map with the icon at its image URL.
 */
public class FacilityModel {

    @SerializedName("facility_name")
    private String facilityName;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("image")
    private String image;


    public String getFacilityName() {
        return facilityName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImage() {
        return image;
    }
}
