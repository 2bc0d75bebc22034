/*
 * Holds one shop as the service's JSON describes it and carries it between screens in a Parcel.
 * Gson fills the fields by their serialized names. writeToParcel and the Parcel constructor write
 * and read the same thirteen fields in one fixed order, and CREATOR rebuilds a shop from that
 * stream.
 */
package com.telnedex.grandbazaar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shop read by Gson. Latitude and longitude are strings, as the service sends them. Parcelable for
 * the "shop" extra; toString gives the name, which an AutoCompleteTextView shows.
 */
public class ShopModel implements Parcelable {

    @SerializedName("shop_id")
    private String shopId;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("description")
    private String description;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("rating_ratio")
    private int ratingRatio;
    @SerializedName("rating_count")
    private int ratingCount;
    @SerializedName("main_image")
    private String mainImage;
    @SerializedName("images")
    private List<ImageModel> images;
    @SerializedName("in_customer_list")
    private boolean inCustomerList;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("icon_url")
    private String iconUrl;


    /**
     * Java gives no default constructor once the Parcel constructor is declared, so this one is
     * written out for code that builds an empty shop, such as Gson.
     */
    public ShopModel() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. Adding, removing or moving a
     * field on one side only shifts every later read onto the wrong bytes.
     */
    protected ShopModel(Parcel in) {
        shopId = in.readString();
        name = in.readString();
        address = in.readString();
        description = in.readString();
        categoryName = in.readString();
        ratingRatio = in.readInt();
        ratingCount = in.readInt();
        mainImage = in.readString();
        // Pairs with writeTypedList below, and each ImageModel is rebuilt through its own CREATOR.
        images = in.createTypedArrayList(ImageModel.CREATOR);
        // The boolean travels as a byte: true is written as 1 and false as 0. On reading, any
        // non-zero byte counts as true.
        inCustomerList = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
        iconUrl = in.readString();
    }

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getRatingRatio() {
        return ratingRatio;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getMainImage() {
        return mainImage;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public boolean isInCustomerList() {
        return inCustomerList;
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

    /**
     * The name is returned as it stands, so it is null when the reply carried no name.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0, because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The order here must stay the same as in the Parcel constructor above: strings, then the two
     * ints, then the image list, the flag byte and the last three strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(categoryName);
        dest.writeInt(ratingRatio);
        dest.writeInt(ratingCount);
        dest.writeString(mainImage);
        dest.writeTypedList(images);
        dest.writeByte((byte) (inCustomerList ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(iconUrl);
    }

    /**
     * Parcelable requires this static field to unmarshal the class; newArray lets typed arrays of
     * shops be rebuilt as well.
     */
    public static final Creator<ShopModel> CREATOR = new Creator<ShopModel>() {
        public ShopModel createFromParcel(Parcel in) {
            return new ShopModel(in);
        }

        public ShopModel[] newArray(int size) {
            return new ShopModel[size];
        }
    };
}
