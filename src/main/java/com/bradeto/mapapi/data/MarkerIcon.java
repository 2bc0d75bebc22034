package com.bradeto.mapapi.data;

import android.graphics.drawable.Drawable;

import com.bradeto.mapapi.render.AnchoredDrawable;

/**
 * A marker image with its anchor: given by the app, or a theme's named marker served as an image.
 */
public class MarkerIcon extends AnchoredDrawable {
    public MarkerIcon(Drawable drawable, float anchorX, float anchorY) {
        super(drawable, anchorX, anchorY);
    }

    MarkerIcon(String imageName, float anchorX, float anchorY) {
        super(imageName, anchorX, anchorY);
    }
}
