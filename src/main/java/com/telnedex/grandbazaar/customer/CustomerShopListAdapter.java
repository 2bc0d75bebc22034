package com.telnedex.grandbazaar.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.shop.ShopListAdapter;

import java.util.List;

/**
 * The shop rows of "my list", each with a remove button. The button's tag is its row's position.
 */
public class CustomerShopListAdapter extends ShopListAdapter {

	private View.OnClickListener removeListener;
	private List<ShopModel> shopList;

	public CustomerShopListAdapter(Context context, View.OnClickListener removeListener) {
		super(context);
		this.removeListener = removeListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_customer_shop_list_item, parent, false);
		}
		// The shop row itself is ShopListAdapter's, kept inside this row's frame.
		ViewGroup shopRow = (ViewGroup) convertView.findViewById(R.id.shopRow);
		View shopView = super.getView(position, shopRow.getChildAt(0), shopRow);
		if (shopRow.getChildCount() == 0) {
			shopRow.addView(shopView);
		}

		// Set on every call, as a recycled row shows another position.
		View removeButton = convertView.findViewById(R.id.removeButton);
		removeButton.setTag(Integer.valueOf(position));
		removeButton.setOnClickListener(removeListener);
		return convertView;
	}

	@Override
	public void setItems(List<ShopModel> shopList) {
		this.shopList = shopList;
		super.setItems(shopList);
	}

	public void removeItem(ShopModel shop) {
		shopList.remove(shop);
		notifyDataSetChanged();
	}
}
