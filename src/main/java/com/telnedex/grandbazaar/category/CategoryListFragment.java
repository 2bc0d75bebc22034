/*
 * Fetches the shop categories from the REST service once per fragment instance and lists them;
 * tapping a row opens ShopListActivity for that row's category. The adapter is made in onCreate,
 * before any view exists. The response listener therefore always has an adapter to fill, and
 * onViewCreated attaches that same adapter to the list.
 */
package com.telnedex.grandbazaar.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.model.CategoryModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;
import com.telnedex.grandbazaar.shop.ShopListActivity;

import java.util.List;

/**
 * The shop categories, each on its colour. A tap lists the category's shops.
 */
public class CategoryListFragment extends BaseFragment {

	public static final String TAG = CategoryListFragment.class.getName();

	private CategoryListAdapter adapter;

	public static CategoryListFragment createInstance() {
		return new CategoryListFragment();
	}

	private GrandBazaarRESTListener categoryListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			// Gson needs a TypeToken here because the list's element type is erased at runtime.
			List<CategoryModel> categoryList = new Gson().fromJson(data, new TypeToken<List<CategoryModel>>() {}.getType());
			adapter.setItems(categoryList);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new CategoryListAdapter(getActivity());
		// Fetching in onCreate rather than in onViewCreated keeps a rebuilt view, for example on
		// return from the back stack, from fetching the categories again.
		GrandBazaarREST.get(getActivity(), getString(R.string.ws_get_category), null,
				new GrandBazaarRESTResponseHandler(getActivity(), categoryListener));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The shop list layout is reused, as only its listView is needed.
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
				Intent intent = new Intent(getActivity(), ShopListActivity.class);
				// ShopListActivity reads the category under this name.
				intent.putExtra("zoneId", adapter.getItem(position).getCategoryId());
				startActivity(intent);
			}
		});
	}
}
