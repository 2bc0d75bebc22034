/*
 * Shows the tips list with a clickable "how it works" header above it. Like the FAQ screen, it
 * requests information entries, here filtered to type "tip". The listener deserializes the reply
 * into the adapter that onViewCreated binds to the list. Tapping the header opens the tutorial
 * dialog through this fragment's own onClick.
 */
package com.telnedex.grandbazaar.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.home.TutorialDialogFragment;
import com.telnedex.grandbazaar.model.InformationModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

public class TipsFragment extends BaseFragment implements View.OnClickListener {

    private InformationAdapter adapter;

    private GrandBazaarRESTListener listener = new GrandBazaarRESTListener() {
        @Override
        public void onResult(String message, JsonElement data) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<InformationModel>>() {
            }.getType();

            // The TypeToken carries the generic element type, so Gson builds InformationModel
            // objects rather than untyped maps.
            List<InformationModel> informationList = gson.fromJson(data, type);

            adapter.setItems(informationList);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RequestParams params = new RequestParams();
        params.add("filter_information_type", "tip");
        GrandBazaarREST.get(getActivity(), getString(R.string.ws_information), params, new GrandBazaarRESTResponseHandler(getActivity(), listener));

        adapter = new InformationAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView list = (ListView) view.findViewById(R.id.listView);

        // Inflated with no parent, since the ListView takes the header when it is added.
        TextView header = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.component_title_text, null);
        header.setText(getString(R.string.how_it_works));
        header.setOnClickListener(this);

        // The header is added before setAdapter, because older Android releases refuse
        // addHeaderView once an adapter is set. It sits at position 0, ahead of every tip.
        list.addHeaderView(header);

        list.setAdapter(adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Only a view with id title opens the dialog. The header is the one view given this
            // listener, so its layout has to carry that id. The tag "tutorial" names the dialog in
            // the activity's fragment manager.
            case R.id.title:
                TutorialDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "tutorial");
                break;
        }
    }
}
