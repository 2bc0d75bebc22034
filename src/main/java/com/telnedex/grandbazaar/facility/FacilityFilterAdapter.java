/*
 * Lists facility categories, each row showing the category's name and its icon, which Picasso
 * loads from the image URL; setItems replaces the whole content.
 */
package com.telnedex.grandbazaar.facility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.FacilityCategoryModel;

import java.util.List;

/**
 * Checkable facility category rows: the category's icon and name.
 */
public class FacilityFilterAdapter extends ArrayAdapter<FacilityCategoryModel> {

	public FacilityFilterAdapter(Context context) {
		super(context, R.layout.component_chekable_list_item);
	}

	/**
	 * ListView.getCheckedItemIds, which FacilityFilterFragment asks, reports rows only for stable ids.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; both fields are set on every call, because a
		// reused row held another category.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_chekable_list_item, parent, false);
		}
		FacilityCategoryModel facilityCategory = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(facilityCategory.getName());
		// Picasso loads asynchronously and drops an earlier request for the same ImageView, so a
		// recycled row does not get a late icon of another category.
		Picasso.with(getContext()).load(facilityCategory.getImage()).into((ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}

	public void setItems(List<FacilityCategoryModel> facilityCategoryList) {
		// Clearing first keeps earlier categories from staying in the list.
		clear();
		addAll(facilityCategoryList);
	}
}
