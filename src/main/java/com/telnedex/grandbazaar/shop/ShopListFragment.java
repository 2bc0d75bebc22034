/*
 * Lists the shops that the shop search web service returns for the category id, the search key or
 * both, read from the fragment's arguments. searchArguments and searchShops are package-level so
 * that ShopListDialogFragment sends the same request. The search runs in onCreate and fills the
 * adapter when the reply arrives. onViewCreated binds that adapter and handles taps by opening the
 * shop's detail on the back stack.
 */
package com.telnedex.grandbazaar.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.search.SearchActivity;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;

import java.util.List;

/**
 * The shops of a category (zoneId) or of a search key. A tap keeps the shop in the previous
 * searches and opens its detail.
 */
public class ShopListFragment extends BaseFragment {

    /**
     * Made once in onCreate. When Back returns from the detail, only the view is rebuilt, so the
     * same results show again without a new request.
     */
    private ShopListAdapter adapter;

    /**
     * Either argument may be null.
     */
    public static ShopListFragment createInstance(String zoneId, String searchKey) {
        ShopListFragment fragment = new ShopListFragment();
        fragment.setArguments(searchArguments(zoneId, searchKey));
        return fragment;
    }

    /**
     * The keys "zoneId" and "searchKey" are the ones searchShops reads back. A null argument is
     * stored as null.
     */
    static Bundle searchArguments(String zoneId, String searchKey) {
        Bundle arguments = new Bundle();
        arguments.putString("zoneId", zoneId);
        arguments.putString("searchKey", searchKey);
        return arguments;
    }

    /**
     * Asks for the shops of the fragment's category and search key and fills the adapter; when
     * none match, the server's message is shown.
     */
    static void searchShops(final Fragment fragment, final ShopListAdapter adapter) {
        // The fragment must already hold these arguments and be attached, since getArguments,
        // getActivity and getString are all read here. The callers run this from onCreate.
        RequestParams params = new RequestParams();
        // A null value is left out of the request.
        params.add("filter_category_id", fragment.getArguments().getString("zoneId"));
        params.add("filter_tag", fragment.getArguments().getString("searchKey"));

        GrandBazaarRESTListener listener = new GrandBazaarRESTListener() {
            @Override
            public void onResult(String message, JsonElement data) {
                if (data != null) {
                    // The TypeToken keeps the List's element type, so Gson builds ShopModel
                    // objects rather than generic maps. An empty JSON array still counts as data
                    // and empties the list.
                    List<ShopModel> shopList = new Gson().fromJson(data, new TypeToken<List<ShopModel>>() {}.getType());
                    adapter.setItems(shopList);
                } else if (fragment.getActivity() != null) {
                    Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        GrandBazaarREST.get(fragment.getActivity(), fragment.getString(R.string.ws_get_shop_search), params,
                new GrandBazaarRESTResponseHandler(fragment.getActivity(), listener, true, true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ShopListAdapter(getActivity());
        searchShops(this, adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopModel shop = adapter.getItem(position);
                // The shop is stored among the previous searches before the detail opens.
                SearchActivity.saveShopToPrevList(getActivity(), shop);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // ShopDetailFragment.TAG serves both as the fragment's tag and as the back stack
                // entry name, and Back returns to this list.
                ft.replace(R.id.contentFrame, ShopDetailFragment.createInstance(shop.getShopId()), ShopDetailFragment.TAG);
                ft.addToBackStack(ShopDetailFragment.TAG);
                ft.commit();
            }
        });
    }
}
