/*
 * Hosts the search screen and carries out its two actions: a chosen earlier shop opens its detail
 * fragment in place, and a keyword opens the shop list activity. It also owns the cache of
 * previously viewed shops, which saveShopToPrevList appends to and SearchFragment reads to show
 * that list.
 */
package com.telnedex.grandbazaar.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseActivity;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.services.CacheManager;
import com.telnedex.grandbazaar.shop.ShopDetailFragment;
import com.telnedex.grandbazaar.shop.ShopListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    public static final String CACHE_PREVIOUS_SEARCH = "com.telnedex.grandbazaar.cache.searchPrevious";

    private OnSearchListener onSearchListener = new OnSearchListener() {
        public void onPreviousSearchItemSelected(ShopModel shop) {
            ShopDetailFragment fragment = ShopDetailFragment.createInstance(shop.getShopId());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Replacing rather than adding hides the search fragment, and the back stack entry
            // lets Back return to it.
            ft.replace(R.id.contentFrame, fragment, ShopDetailFragment.TAG);
            ft.addToBackStack(ShopDetailFragment.TAG);
            ft.commit();
        }

        public void onPerformSearch(String searchKey) {
            // SearchFragment trims the text first, so input made only of spaces arrives empty and
            // shows the error toast.
            if (null != searchKey && searchKey.length() > 0) {
                Intent intent = new Intent(SearchActivity.this, ShopListActivity.class);

                // ShopListActivity receives the keyword under the extra key searchKey.
                intent.putExtra("searchKey", searchKey);

                startActivity(intent);
            }
            else {
                Toast.makeText(SearchActivity.this.getApplication(), getString(R.string.error_search_keyword), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the fragment is created with the listener. After a restore, the
        // framework has already re-added it under TAG.
        if (savedInstanceState == null) {
            SearchFragment searchFragment = SearchFragment.createInstance(onSearchListener);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, searchFragment, SearchFragment.TAG);
            ft.commit();
        } else {
            // The restored fragment was built by its default constructor, without the listener.
            ((SearchFragment) getSupportFragmentManager().findFragmentByTag(SearchFragment.TAG)).listener = onSearchListener;
        }
    }

    public static void saveShopToPrevList(Context context, ShopModel shopModel) {
        CacheManager.hasCache(context, CACHE_PREVIOUS_SEARCH);

        String shopListJson = CacheManager.getCacheString(context, CACHE_PREVIOUS_SEARCH, false);

        Gson gson = new Gson();
        Type type = new TypeToken<List<ShopModel>>() {}.getType();
        ArrayList<ShopModel> shopList = gson.fromJson(shopListJson, type);

        if (null == shopList) {
            shopList = new ArrayList<ShopModel>();
        }

        // Shops are matched by shop id, so each id is stored once, in the order first saved. With
        // ids 3 and 7 cached, saving 7 writes nothing, and saving 9 stores [3, 7, 9].
        boolean addToList = true;

        for (ShopModel listShopModel : shopList) {
            if (listShopModel.getShopId().equals(shopModel.getShopId())) {
                addToList = false;
                break;
            }
        }

        if (addToList) {
            shopList.add(shopModel);

            // The cache is rewritten only when a shop was added.
            CacheManager.setCacheObject(context, CACHE_PREVIOUS_SEARCH, shopList, false);
        }
    }
}
