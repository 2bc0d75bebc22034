/*
 * Lists the shops tied to this installation's id and lets the user remove one or open its details.
 * onCreate builds the adapter and requests the list, and the JSON reply becomes ShopModel objects
 * for the adapter. A click on a view tagged with a row position requests removal of that shop; on
 * success, a toast shows the message and the shop leaves the adapter. Tapping a row opens
 * ShopDetailFragment on the back stack.
 */
package com.telnedex.grandbazaar.customer;

import android.os.Bundle;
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
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;
import com.telnedex.grandbazaar.shop.ShopDetailFragment;
import com.telnedex.grandbazaar.utils.InstallationUtil;

import java.lang.reflect.Type;
import java.util.List;

public class CustomerListFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = CustomerListFragment.class.getName();

	public static CustomerListFragment createInstance() {
		CustomerListFragment fragment = new CustomerListFragment();
		return fragment;
	}

	private CustomerShopListAdapter adapter;

	private GrandBazaarRESTListener customerListListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Gson gson = new Gson();
			// The TypeToken keeps the generic List<ShopModel> type so that Gson builds ShopModel
			// elements rather than plain maps.
			Type collectionType = new TypeToken<List<ShopModel>>() {}.getType();
			List<ShopModel> shopList = gson.fromJson(data, collectionType);
			adapter.setItems(shopList);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter must tag each clickable view with its row position as an Integer; a tag
			// of 2, for example, picks the third shop.
			Integer position = (Integer) v.getTag();
			ShopModel shop = adapter.getItem(position);

			RequestParams params = new RequestParams();
			params.add("shop_id", shop.getShopId());
			params.add("udid", InstallationUtil.id(getActivity()));
			// Passing shop into removeShopListener binds each reply to the ShopModel chosen at
			// click time rather than to a row position.
			GrandBazaarREST.get(getActivity(), getString(R.string.ws_customer_remove_shop), params, new GrandBazaarRESTResponseHandler(getActivity(),
					removeShopListener(shop)));
		}
	};

	private GrandBazaarRESTListener removeShopListener(final ShopModel shop) {
		return new GrandBazaarRESTListener() {
			@Override
			public void onResult(String message, JsonElement data) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				// Removes the shop this request was for, wherever its row is now.
				adapter.removeItem(shop);
			}
		};
	}

	private AdapterView.OnItemClickListener onItemClikListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShopModel shopModel = (ShopModel) parent.getItemAtPosition(position);
			ShopDetailFragment fragment = ShopDetailFragment.createInstance(shopModel.getShopId());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// addToBackStack lets back return to the list, and it keeps BaseActivity's exit prompt
			// from firing while the details are shown.
			ft.replace(R.id.contentFrame, fragment, ShopDetailFragment.TAG);
			ft.addToBackStack(ShopDetailFragment.TAG);
			ft.commit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before any view exists, so the list reply has a target whenever it arrives; the
		// request goes out once per fragment instance, not on each view rebuild.
		adapter = new CustomerShopListAdapter(getActivity(), onClickListener);

		RequestParams params = new RequestParams();
		params.add("udid", InstallationUtil.id(getActivity()));
		GrandBazaarREST.get(getActivity(), getString(R.string.ws_customer_shop_list), params, new GrandBazaarRESTResponseHandler(getActivity(),
				customerListListener));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_list, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView list = (ListView) view.findViewById(R.id.listView);
		// Reuses the adapter from onCreate, so rows that have already loaded reappear when the
		// view is recreated.
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClikListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
