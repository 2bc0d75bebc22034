/*
 * Shows the FAQ list. On creation it asks the information web service for entries filtered to type
 * "faq", and the listener turns the JSON reply into InformationModel objects for the adapter. Once
 * the view exists, its ListView is bound to that same adapter, so the adapter created in onCreate
 * is the state shared by the request callback and the view.
 */
package com.telnedex.grandbazaar.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.model.InformationModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

public class FAQFragment extends BaseFragment {
    private InformationAdapter adapter;

    /**
     * Receives the parsed reply, whose data must be a JSON array of information entries. It is
     * deserialized through a TypeToken so Gson keeps the list's element type.
     */
    private GrandBazaarRESTListener listener = new GrandBazaarRESTListener() {
        @Override
        public void onResult(String message, JsonElement data) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<InformationModel>>() {
            }.getType();

            List<InformationModel> informationList = gson.fromJson(data, type);

            adapter.setItems(informationList);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RequestParams params = new RequestParams();
        params.add("filter_information_type", "faq");
        GrandBazaarREST.get(getActivity(), getString(R.string.ws_information), params, new GrandBazaarRESTResponseHandler(getActivity(), listener));

        adapter = new InformationAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.component_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(adapter);
    }
}
