/*
 * Combines a zoomable image view with a progress bar laid over it, loading the image from a URL
 * through Picasso. setUrl starts the load, and its target shows the bitmap and hides the bar once
 * Picasso reports back. Detaching from the window releases the image view, and the target checks
 * for that before drawing.
 */
package com.telnedex.grandbazaar.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ru.truba.touchgallery.TouchView.TouchImageView;

public class PicassoTouchImageView extends RelativeLayout {

    protected Context mContext;
    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    /**
     * Kept in a field because Picasso holds targets weakly, so a local target could be collected
     * before the load finished.
     */
    protected Target target;

    public PicassoTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public PicassoTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(imageParams);
        addView(mImageView);

        // A horizontal, indeterminate bar spans the width, centered vertically with 30-pixel side
        // margins, and shows until loading ends.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressParams.setMargins(30, 0, 30, 0);

        mProgressBar.setLayoutParams(progressParams);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar);
    }

    public void setUrl(String imageUrl) {

        target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolder) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // mImageView is null once the view is detached, so a load finishing after that
                // only logs.
                if (mImageView != null) {
                    // MATRIX makes the view draw the bitmap through its image matrix rather than a
                    // fixed fit.
                    mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    mImageView.setImageBitmap(bitmap);

                    Log.e("TouchImage", "viewSize " + mImageView.getHeight() + " " + mImageView.getWidth());
                    mProgressBar.setVisibility(GONE);
                } else {
                    Log.e("TouchImage", "imgView is null");
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure only the bar is hidden, leaving the image area empty.
                mProgressBar.setVisibility(GONE);
            }
        };

        // Each call replaces the target, so only the latest request stays referenced.
        Picasso.with(mContext).load(imageUrl).into(target);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the background and the view reference lets the image be collected once the view
        // leaves the window.
        mImageView.setBackgroundDrawable(null);
        mImageView=null;
    }
}
