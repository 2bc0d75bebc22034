/*
 * Turns a shop into a map marker once its image has loaded. As a Picasso Target, it receives the
 * bitmap and scales it into a 120-pixel square icon. It then attaches the shop model as the
 * marker's detail object and adds itself to the shared marker layer. The constructor adds nothing
 * and the failure callback is empty, so the marker reaches the layer only through onBitmapLoaded.
 */
package com.telnedex.grandbazaar.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.data.MarkerIcon;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.telnedex.grandbazaar.map.MapHolder;
import com.telnedex.grandbazaar.model.ShopModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ShopMarker extends MarkerOverlay  implements Target {

    private Context context;
    /**
     * Kept until the image arrives, then stored as the marker's detail object.
     */
    private ShopModel shopModel;

    public ShopMarker(Context context, ShopModel shopModel) {
        this.context = context;
        this.shopModel=shopModel;
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        int height = 120;
        int width = 120;

        // Forces a 120 by 120 square whatever the source aspect ratio, with filtering enabled.
        Bitmap smallMarker = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Drawable dr = new BitmapDrawable(context.getResources(), smallMarker);
        MarkerIcon markerIcon = new MarkerIcon(dr, width / 2f, 100f);
        setImageCustom(markerIcon);
        setDetail(MapObjectInfo.DETAIL_OBJECT, shopModel);
        // The icon and detail are set first, so the marker carries both when it joins the static
        // layer.
        MapHolder.markerLayer.addAnnotation(this);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
