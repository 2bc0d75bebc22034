/*
 * Supplies shop suggestions to an autocomplete field by querying the web service on each filter
 * pass. The Filter fetches and parses results on its worker thread. Then publishResults swaps them
 * into mData on the UI thread and notifies. getCount and getItem read only mData, never the list
 * held by ArrayAdapter itself.
 */
package com.telnedex.grandbazaar.search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.ResponseModel;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<ShopModel> implements Filterable {
    private ArrayList<ShopModel> mData = new ArrayList<ShopModel>();
    public AutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        // Auto-notification is off because the base ArrayAdapter's own list is not used;
        // publishResults notifies explicitly after replacing mData.
        setNotifyOnChange(false);
    }

    @Override
    public int getCount(){
        // mData can become null when a reply with no shop list is published, so both readers guard
        // against it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ShopModel getItem(int index) {
        return mData != null ? mData.get(index) : null;
    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the request and returns empty results with a count of 0.
                if(constraint != null) {
                    // Built here on the worker thread; publishResults puts it in mData.
                    ArrayList<ShopModel> data = mData;
                    try {
                        String serviceUrl = GrandBazaarREST.baseUrl.concat(getContext().getString(R.string.ws_get_shop_autocomplete));

                        // The tag is URL-encoded, so typing silk scarf sends
                        // filter_tag=silk+scarf. It is joined with & onto the resource path.
                        serviceUrl = serviceUrl.concat("&filter_tag=" + URLEncoder.encode(constraint.toString(), "utf-8"));

                        URL url = new URL(serviceUrl);

                        URLConnection conn = url.openConnection();

                        JsonReader jsonReader = new JsonReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        Gson gson = new Gson();

                        ResponseModel response;
                        try {
                            // The reply is an envelope, and its data part is parsed a second time
                            // below into the shop list.
                            response = gson.fromJson(jsonReader, ResponseModel.class);
                        } finally {
                            jsonReader.close();
                        }

                        Type type = new TypeToken<List<ShopModel>>() {}.getType();
                        ArrayList<ShopModel> shopList = gson.fromJson(response.getData(), type);

                        data = shopList;

                    } catch (Exception e) {
                        // On any failure, the previous results are published again, so the
                        // dropdown still shows the last successful list.
                        e.printStackTrace();
                    }

                    filterResults.values = data;
                    // A reply without data counts as no shops.
                    filterResults.count = data == null ? 0 : data.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The list changes here, on the UI thread, right before the notification.
                if(contraint != null) {
                    // A null constraint leaves mData as it was but still notifies.
                    mData = (ArrayList<ShopModel>) results.values;
                }
                notifyDataSetChanged();
            }
        };

        return myFilter;
    }
}
