/*
 * Fills a list with InformationModel rows, inflating component_information_item only when no
 * recycled row is offered. setItems replaces the whole contents, and each row's description is
 * parsed as HTML with Html.fromHtml before it is shown.
 */
package com.telnedex.grandbazaar.other;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.model.InformationModel;

import java.util.List;

/**
 * FAQ or tip rows: the title over its text, which may hold HTML.
 */
public class InformationAdapter extends ArrayAdapter<InformationModel> {

    public InformationAdapter(Context context) {
        super(context, R.layout.component_information_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached, because the ListView attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_information_item, parent, false);
        }
        InformationModel information = getItem(position);
        ((TextView) convertView.findViewById(R.id.informationTitle)).setText(information.getTitle());
        ((TextView) convertView.findViewById(R.id.informationText)).setText(Html.fromHtml(information.getDescription()));
        return convertView;
    }

    /**
     * Empties the adapter first, so an empty list leaves no rows and old rows never mix with the
     * new ones.
     */
    public void setItems(List<InformationModel> informationList) {
        clear();
        addAll(informationList);
    }
}
