/*
 * Feeds a gallery pager one full-size, zoomable image page for each URL, creating each page on
 * demand and removing it when the pager lets it go.
 */
package com.telnedex.grandbazaar.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * One zoomable image page a URL.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> urls;

    public GalleryPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for every page and none is recycled; the pager keeps only the pages
        // near the current one.
        PicassoTouchImageView page = new PicassoTouchImageView(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setUrl(urls.get(position));
        container.addView(page);
        return page;
    }

    /**
     * The gallery pager's touch handling works on the image of the page shown.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Runs whenever the shown page changes, so the pager's current view is re-pointed each
        // time.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = ((PicassoTouchImageView) object).getImageView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the added view itself as the page object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because each page object is its own view.
        return view == object;
    }
}
