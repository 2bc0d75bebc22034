package com.telnedex.grandbazaar.other;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.InformationModel;

import java.util.List;

/**
 * FAQ or tip rows: the title over its text, which may hold HTML.
 */
public class InformationAdapter extends BaseAdapter {

    private Context context;
    private List<InformationModel> informationList;

    public InformationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return informationList != null ? informationList.size() : 0;
    }

    @Override
    public InformationModel getItem(int position) {
        return informationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_information_item, parent, false);
        }
        InformationModel information = getItem(position);
        ((TextView) convertView.findViewById(R.id.informationTitle)).setText(information.getTitle());
        ((TextView) convertView.findViewById(R.id.informationText)).setText(Html.fromHtml(information.getDescription()));
        return convertView;
    }

    public void setItems(List<InformationModel> informationList) {
        this.informationList = informationList;
        notifyDataSetChanged();
    }
}
