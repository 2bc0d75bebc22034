package com.telnedex.grandbazaar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One FAQ or tip entry: a title (the question) and a description (the answer).
 */
public class InformationModel {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;


    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
