/*
 * Pages through a list of shop images, building one ImageView per page on demand. setData replaces
 * the list and notifies the pager, and getCount follows its size. Each page's view is also its key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.telnedex.grandbazaar.shop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnedex.grandbazaar.model.ImageModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class ShopDetailPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Starts empty so the pager shows no pages before setData is called.
     */
    private ArrayList<ImageModel> imagePathList = new ArrayList<ImageModel>();

    public ShopDetailPagerAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<ImageModel> getData() {
        return imagePathList;
    }

    public void setData(ArrayList<ImageModel> imagePathList) {
        this.imagePathList = imagePathList;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return imagePathList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        ViewPager.LayoutParams imageParams = new ViewPager.LayoutParams();

        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(imageParams);
        imageView.setAdjustViewBounds(true);
        // The view id is the page position, so page 0 gets id 0.
        imageView.setId(position);

        String imagePath = imagePathList.get(position).getImage();

        // Picasso loads asynchronously and scales each image to 640 by 290 pixels before showing
        // it.
        Picasso.with(context).load(imagePath).resize(640, 290).into(imageView);

        container.addView(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
