package com.telnedex.grandbazaar.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every web service reply, read by Gson from the JSON keys success, message and data.
 * It serialises back to the same JSON, so a cached reply parses again as this model.
 */
public class ResponseModel {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private JsonElement data;


    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
