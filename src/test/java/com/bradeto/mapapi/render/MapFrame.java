package com.bradeto.mapapi.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Draws a map view's frame for a test, as Robolectric's surfaces give the render thread no canvas, and
 * reads the route line shown.
 */
public class MapFrame {

    private static final Bitmap FRAME = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);

    public static void draw(BradetoMapView view) {
        view.renderer.draw(new Canvas(FRAME));
    }

    /** The route line the tile manager shows on a level, or null. */
    @SuppressWarnings("unchecked")
    public static float[] route(TileManager tiles, int levelId) {
        try {
            Field routes = TileManager.class.getDeclaredField("routes");
            routes.setAccessible(true);
            return ((Map<Integer, float[]>) routes.get(tiles)).get(levelId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
