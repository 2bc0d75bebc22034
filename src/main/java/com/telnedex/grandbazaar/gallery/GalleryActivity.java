/*
 * Shows a swipeable gallery of image URLs passed in the intent extras, with a dot indicator tied
 * to the pager. The caller may also pass the page to open first.
 */
package com.telnedex.grandbazaar.gallery;

import android.app.Activity;
import android.os.Bundle;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.utils.CirclePageIndicator;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class GalleryActivity extends Activity {

    /**
     * Used when the intent carries no starting page, so the gallery opens on the first image.
     */
    public static int DEFAULT_CURRENT_ITEM = 0;
    public static String CURRENT_ITEM = "currentItem";

    private GalleryViewPager mViewPager;
    private ArrayList<String> images;
    private GalleryPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Bundle extras = getIntent().getExtras();
        // Without extras or an "images" entry no pager is set up and the screen
        // stays empty.
        if (extras != null && extras.containsKey("images")) {
            images = extras.getStringArrayList("images");
            pagerAdapter = new GalleryPagerAdapter(this, images);
            mViewPager = (GalleryViewPager) findViewById(R.id.galleryPager);
            mViewPager.setAdapter(pagerAdapter);

            int currentItem = DEFAULT_CURRENT_ITEM;
            // The index is not checked against the image count, so the caller must pass a valid
            // page.
            if (extras.containsKey(CURRENT_ITEM)) {
                currentItem = extras.getInt(CURRENT_ITEM);
            }

            CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.galleryIndicator);
            // The indicator receives the starting page along with the pager, so both open on the
            // same image.
            circleIndicator.setViewPager(mViewPager, currentItem);
        }
    }
}
