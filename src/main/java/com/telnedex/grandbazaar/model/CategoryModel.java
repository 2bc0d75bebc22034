/*
 * Gson-mapped category with an id, a name and a "color_RGB" integer array, which getColor packs
 * into an Android colour int.
 */
package com.telnedex.grandbazaar.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class CategoryModel {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("color_RGB")
    private Integer[] colorRGB;


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer[] getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(Integer[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    /**
     * Reads the first three array entries as red, green and blue, so colorRGB must be non-null
     * with at least three elements; for example [255, 128, 0] gives opaque 0xFFFF8000.
     */
    public int getColor() {
        int color = Color.rgb(colorRGB[0], colorRGB[1], colorRGB[2]);
        return color;
    }
}
