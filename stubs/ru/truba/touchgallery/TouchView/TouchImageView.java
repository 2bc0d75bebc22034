// Stand-in for TouchGallery's zoomable image view (no registry serves it): a plain ImageView.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }
}
