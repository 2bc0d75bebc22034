/*
 * Feeds a list of shops to a ListView, one row per shop with name, address, category, rating, vote
 * count and main picture. setItems replaces the list and refreshes the view; getCount treats a
 * null list as empty, and clear empties the list in place. The mode picks the full or the small
 * row layout only when a row is first inflated, so setMode has to come before rows exist, since
 * recycled rows keep their layout.
 */
package com.telnedex.grandbazaar.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.ShopModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_DIALOG = 1;

    private Context context;
    private int mode = MODE_NORMAL;
    private List<ShopModel> shopList;

    public ShopListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return shopList != null ? shopList.size() : 0;
    }

    @Override
    public ShopModel getItem(int position) {
        // Called by getView only for positions below getCount, so the list is set whenever this
        // runs.
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // Only MODE_NORMAL and MODE_DIALOG inflate a row.
            if (mode == MODE_NORMAL)
                convertView = inflater.inflate(R.layout.component_shop_list_item, viewGroup, false);
            else if (mode == MODE_DIALOG)
                convertView = inflater.inflate(R.layout.component_shop_list_item_small, viewGroup, false);

            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView address = (TextView) convertView.findViewById(R.id.address);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            RatingBar rating = (RatingBar) convertView.findViewById(R.id.ratingBar);
            TextView ratingCount = (TextView) convertView.findViewById(R.id.ratingCount);
            TextView category = (TextView) convertView.findViewById(R.id.category);

            holder = new ViewHolder();
            holder.name = name;
            holder.address = address;
            holder.image = image;
            holder.rating = rating;
            holder.ratingCount = ratingCount;
            holder.category = category;
            // Stored on the row so a recycled row skips the six view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ShopModel shop = getItem(position);

        holder.name.setText(shop.getName());
        holder.address.setText(shop.getAddress());
        holder.rating.setRating(shop.getRatingRatio());
        holder.category.setText(shop.getCategoryName());
        holder.ratingCount.setText(shop.getRatingCount() + " " + context.getString(R.string.vote));

        // A recycled row drops the previous shop's picture and its pending load.
        Picasso.with(context).cancelRequest(holder.image);
        holder.image.setImageDrawable(null);
        if (shop.getMainImage() != null) {
            // Only the width comes from resources; the height argument is 0.
            int width = context.getResources().getDimensionPixelSize(R.dimen.shop_list_image_width);

            // A null or empty image address leaves the row without a picture after the clearing
            // above.
            if(!shop.getMainImage().isEmpty()) {
                Picasso.with(context).load(shop.getMainImage()).resize(width, 0).into(holder.image);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public TextView address;
        public ImageView image;
        public RatingBar rating;
        public TextView ratingCount;
        public TextView category;
    }

    public void setItems(List<ShopModel> shopList) {
        this.shopList = shopList;
        notifyDataSetChanged();
    }

    /**
     * Affects only rows inflated afterwards.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void clear() {
        if(shopList != null) {
            // Empties the very list given to setItems, so the caller's list is emptied too.
            shopList.clear();
            notifyDataSetChanged();
        }
    }
}
