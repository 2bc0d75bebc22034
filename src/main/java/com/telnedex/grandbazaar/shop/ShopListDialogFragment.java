/*
 * Shows the shop search results in a dialog and hands the tapped shop to a listener. It reuses
 * ShopListFragment's argument bundle and search call, with the adapter in MODE_DIALOG. The search
 * starts in onCreate, and onCreateView binds the same adapter to the list. The listener is set
 * only through setShopSelectedListener and is not stored in the arguments.
 */
package com.telnedex.grandbazaar.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseDialogFragment;

/**
 * The shops of a category or a search key in a dialog; the one tapped goes to the listener and
 * the dialog closes.
 */
public class ShopListDialogFragment extends BaseDialogFragment {

    public static final String TAG = ShopListDialogFragment.class.getName();

    private ShopListAdapter adapter;
    private ShopSelectedListener shopSelectedListener;

    public static ShopListDialogFragment createInstance(String zoneId, String searchKey) {
        ShopListDialogFragment fragment = new ShopListDialogFragment();
        fragment.setArguments(ShopListFragment.searchArguments(zoneId, searchKey));
        return fragment;
    }

    public void setShopSelectedListener(ShopSelectedListener shopSelectedListener) {
        this.shopSelectedListener = shopSelectedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made before any view exists, so a reply that arrives early still has
        // somewhere to go.
        adapter = new ShopListAdapter(getActivity());
        adapter.setMode(ShopListAdapter.MODE_DIALOG);
        ShopListFragment.searchShops(this, adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap only closes the dialog.
                if (shopSelectedListener != null) {
                    shopSelectedListener.onShopSelected(adapter.getItem(position));
                }
                dismiss();
            }
        });
        return view;
    }
}
