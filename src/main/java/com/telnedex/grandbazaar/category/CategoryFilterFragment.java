/*
 * Shows the categories from the web service as a single-choice list and filters the home map by
 * the chosen category. onCreate creates the adapter and starts the category request that fills it;
 * onViewCreated binds that adapter to the list. A click collects the checked categories' ids into
 * a shop search, and the shop result replaces the map markers; when nothing is checked, the map is
 * cleared.
 */
package com.telnedex.grandbazaar.category;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.HeaderListFragment;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.model.CategoryModel;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryFilterFragment extends HeaderListFragment {

	public static CategoryFilterFragment createInstance() {
		CategoryFilterFragment fragment = new CategoryFilterFragment();
		
		return fragment;
	}
	
	public static final String TAG = CategoryFilterFragment.class.getName();
	
	private CategoryFilterAdapter adapter;
	
	private ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before the request is sent, so the result listener has an adapter to fill even
		// if the response arrives before the view exists.
		adapter = new CategoryFilterAdapter(getActivity());
		
		GrandBazaarREST.get(getActivity(), getString(R.string.ws_get_category), null, new GrandBazaarRESTResponseHandler(getActivity(), listener));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		TextView header = (TextView) view.findViewById(R.id.headerText);
		header.setBackgroundColor(Color.parseColor("#BE1E2D"));
		header.setText(getString(R.string.zones));
		
		list = (ListView) view.findViewById(R.id.listView);
		
		list.setAdapter(adapter);
		// Single choice means at most one position is checked at a time, so the search normally
		// carries one category id.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(onItemClicklistener);
		
	}
	
	private GrandBazaarRESTListener listener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<CategoryModel>>(){}.getType();
			List<CategoryModel> zoneList = gson.fromJson(data, type);
			
			adapter.setItems(zoneList);
		}
	};
	
	private AdapterView.OnItemClickListener onItemClicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getCheckedItemIds can be non-empty only because the adapter reports stable ids.
			if (list.getCheckedItemIds().length > 0) {
				
				RequestParams params = new RequestParams();
				List<String> paramList = new ArrayList<String>();
				
				SparseBooleanArray checkedCategoryPositions = list.getCheckedItemPositions();

				// Walks the sparse array of checked positions; entries can be present with a false
				// value, hence the valueAt test. For example, positions {0:false, 3:true} yield
				// only the id of the category at position 3.
				for (int i = 0; i < checkedCategoryPositions.size(); ++i) {
					if (checkedCategoryPositions.valueAt(i)) {
						CategoryModel zone = (CategoryModel) parent.getItemAtPosition(checkedCategoryPositions.keyAt(i));
						paramList.add(zone.getCategoryId());
					}
				}

				params.put("filter_category_id", paramList);

				
				GrandBazaarREST.get(getActivity(), getString(R.string.ws_get_shop_search), params, new GrandBazaarRESTResponseHandler(getActivity(), shopListener));
			} else {
				HomeActivity.clearMap();
			}
		}
	};
		
	private GrandBazaarRESTListener shopListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ShopModel>>(){}.getType();
			List<ShopModel> shopList = gson.fromJson(data, type);
			
			// Old markers are removed before the new ones are added, and showAllMap is called once
			// every marker is in place.
			HomeActivity.clearMap();
			for (ShopModel shopModel : shopList) {
				HomeActivity.addShopMarker(shopModel);
			}
			HomeActivity.showAllMap();
		}
	};
	
	/**
	 * Unchecks the list; this needs onViewCreated to have run, because list is assigned there.
	 */
	public void clear() {
		list.clearChoices();
	}
}
