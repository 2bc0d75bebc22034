/*
 * Adapts a list of categories to checkable rows that show each name and a colour swatch, reusing
 * row views through a tagged ViewHolder. The list is empty until setItems supplies data, and that
 * call also refreshes the view.
 */
package com.telnedex.grandbazaar.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.CategoryModel;

import java.util.List;

public class CategoryFilterAdapter extends BaseAdapter {

	private Context context;

	private List<CategoryModel> zoneList;

	public CategoryFilterAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is built before setItems runs.
		return zoneList != null ? zoneList.size() : 0;
	}

	@Override
	public CategoryModel getItem(int position) {
		return zoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Must stay true: ListView tracks checked item ids only for adapters with stable ids, and the
	 * fragment's click handler reads getCheckedItemIds to decide whether to filter. Here the ids
	 * are simply the positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.component_chekable_list_item, parent, false);

			ImageView zoneImage = (ImageView) convertView.findViewById(R.id.image);
			TextView zoneName = (TextView) convertView.findViewById(R.id.name);

			holder = new ViewHolder();
			holder.image = zoneImage;
			holder.name = zoneName;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryModel zone = getItem(position);
		holder.name.setText(zone.getName());
		
		// The category colour fills the image background; no bitmap is loaded.
		holder.image.setBackgroundColor(zone.getColor());

		return convertView;
	}

	public void setItems(List<CategoryModel> zoneList) {
		this.zoneList = zoneList;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public TextView name;
		public ImageView image;
	}
	

}
