package com.telnedex.grandbazaar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Facility category read by Gson from the JSON keys facility_category_id, name and image (icon URL).
 */
public class FacilityCategoryModel {

    @SerializedName("facility_category_id")
    private String facilityCategoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;


    public String getFacilityCategoryId() {
        return facilityCategoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
