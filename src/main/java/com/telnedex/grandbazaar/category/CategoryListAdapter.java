/*
 * Adapts a list of categories to plain rows whose text shows the name on the category's colour,
 * reusing row views through a tagged ViewHolder. Rows appear only after setItems supplies a list,
 * and that call also triggers a refresh.
 */
package com.telnedex.grandbazaar.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.CategoryModel;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

	private Context context;

	private List<CategoryModel> zoneList;

	public CategoryListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not called before data arrives.
		return zoneList != null ? zoneList.size() : 0;
	}

	@Override
	public CategoryModel getItem(int position) {
		return zoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, and hasStableIds keeps its default of false, unlike the filter
		// adapter, so checked-id tracking is unavailable for this list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.component_zone_list_item, parent, false);

			TextView zoneName = (TextView) convertView.findViewById(R.id.name);

			holder = new ViewHolder();
			holder.name = zoneName;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryModel zone = getItem(position);
		holder.name.setText(zone.getName());
		holder.name.setBackgroundColor(zone.getColor());
		

		return convertView;
	}

	public void setItems(List<CategoryModel> zoneList) {
		this.zoneList = zoneList;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public TextView name;
	}

}
