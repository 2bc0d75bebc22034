package com.bradeto.mapapi.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a map view's frame for a test: Robolectric's surfaces give the render thread no canvas.
 */
public class MapFrame {

    private static final Bitmap FRAME = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);

    public static void draw(BradetoMapView view) {
        view.renderer.draw(new Canvas(FRAME));
    }
}
