package com.telnedex.grandbazaar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A special offer of a shop, shown on the map with its icon. Latitude and longitude are strings.
 */
public class SpecialModel {

    @SerializedName("shop_id")
    private String shopId;
    @SerializedName("name")
    private String name;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("icon_url")
    private String iconUrl;


    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
