package com.bradeto.mapapi.render;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.MapTheme;
import com.bradeto.mapapi.store.DataStore;

/**
 * An image drawn with its anchor point on a pixel. The anchor is measured in image pixels from
 * the top-left. The image is either given or fetched by name from the map server.
 */
public class AnchoredDrawable {
    private volatile Drawable drawable;
    private final String imageName;
    private final float anchorX;
    private final float anchorY;
    private boolean requested;
    private final Rect bounds = new Rect();

    public AnchoredDrawable(Drawable drawable, float anchorX, float anchorY) {
        this(drawable, null, anchorX, anchorY);
    }

    /** An image the map server serves under imageName, fetched by loadImage. */
    public AnchoredDrawable(String imageName, float anchorX, float anchorY) {
        this(null, imageName, anchorX, anchorY);
    }

    private AnchoredDrawable(Drawable drawable, String imageName, float anchorX, float anchorY) {
        this.drawable = drawable;
        this.imageName = imageName;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public boolean isLoaded() {
        return drawable != null;
    }

    /** Fetches the named image once, off the calling thread, and redraws when it arrives. */
    public synchronized void loadImage(final BradetoManager manager, MapTheme mapTheme) {
        if (requested || imageName == null) return;
        requested = true;
        manager.getDataStore().requestImage(imageName, new DataStore.Listener<android.graphics.Bitmap>() {
            @Override
            public void onLoaded(android.graphics.Bitmap bitmap) {
                drawable = new BitmapDrawable(BradetoManager.getApplicationContext().getResources(), bitmap);
                manager.redrawMap();
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /** Draws the image with its anchor on px, py; nothing while it is not loaded. */
    public void draw(Canvas canvas, float px, float py) {
        Drawable d = drawable;
        if (d == null) return;
        place(d, px, py);
        d.setBounds(bounds);
        d.draw(canvas);
    }

    /**
     * @return whether the click at clickX, clickY falls on the image anchored at anchorPx, anchorPy
     */
    public boolean hitCheck(float clickX, float clickY, float anchorPx, float anchorPy, boolean transformXY) {
        Drawable d = drawable;
        if (d == null) return false;
        place(d, anchorPx, anchorPy);
        return bounds.contains((int) clickX, (int) clickY);
    }

    private void place(Drawable d, float px, float py) {
        int left = Math.round(px - anchorX);
        int top = Math.round(py - anchorY);
        bounds.set(left, top, left + d.getIntrinsicWidth(), top + d.getIntrinsicHeight());
    }
}
