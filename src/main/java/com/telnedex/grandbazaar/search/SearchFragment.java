/*
 * Builds the search screen: an autocomplete field backed by AutoCompleteAdapter, a button that
 * switches between a search icon and a clear action, and a list of previously viewed shops loaded
 * from cache. User actions are forwarded to the OnSearchListener set by the host, so listener must
 * be assigned before any search or list tap. The adapter is created in onCreate and filled in
 * onViewCreated. The clean button empties the cache and calls clear on that adapter.
 */
package com.telnedex.grandbazaar.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.services.CacheManager;
import com.telnedex.grandbazaar.shop.ShopListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SearchFragment.class.getName();

    /**
     * Package-private so SearchActivity can reassign it after a restore, when createInstance was
     * not used.
     */
    OnSearchListener listener;
    private ShopListAdapter adapter;

    protected AutoCompleteTextView search;
    protected ImageButton searchTextButton;

    private AdapterView.OnItemClickListener onItemClicklistener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items come from the previous-shops adapter, so each row is a ShopModel.
            ShopModel shopModel = (ShopModel) parent.getItemAtPosition(position);
            listener.onPreviousSearchItemSelected(shopModel);
        }
    };

    /**
     * Sets the listener directly on the instance. It is not stored in arguments, so it does not
     * survive re-creation by the framework.
     */
    public static SearchFragment createInstance(OnSearchListener listener) {
        SearchFragment fragment = new SearchFragment();

        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ShopListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        search = (AutoCompleteTextView) view.findViewById(R.id.searchText);
        searchTextButton = (ImageButton) view.findViewById(R.id.searchTextButton);
        searchTextButton.setOnClickListener(this);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs the search and is consumed. Other actions
                // return false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();

                    return true;
                }

                return false;
            }
        });

        // Typing in the field runs this adapter's filter, which queries the server for matching
        // shops.
        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        search.setAdapter(autoCompleteAdapter);
        search.addTextChangedListener(searchTextWatcher);

        ListView list = (ListView) view.findViewById(R.id.listView);
        // Without a list in the layout or without cached shops, the list gets no adapter or click
        // handler, and the adapter stays empty.
        if (null != list && CacheManager.hasCache(getActivity(), SearchActivity.CACHE_PREVIOUS_SEARCH)) {
            String shopListJson = CacheManager.getCacheString(getActivity(), SearchActivity.CACHE_PREVIOUS_SEARCH, false);

            Gson gson = new Gson();
            Type type = new TypeToken<List<ShopModel>>() {
            }.getType();
            ArrayList<ShopModel> shopList = gson.fromJson(shopListJson, type);

            if (null != shopList) {
                adapter.setItems(shopList);
            }

            list.setAdapter(adapter);
            list.setOnItemClickListener(onItemClicklistener);
        }

        view.findViewById(R.id.cleanPrevButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheManager.removeCache(getActivity(), SearchActivity.CACHE_PREVIOUS_SEARCH);
                adapter.clear();
            }
        });
    }

    protected void performSearch() {
        // Trimmed, so surrounding spaces never reach the listener and blank input arrives as an
        // empty string.
        String searchKey = search.getText().toString().trim();

        listener.onPerformSearch(searchKey);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTextButton:
                // The button only clears non-empty text. With empty text, while it shows the
                // search icon, a tap does nothing.
                if (search.getText().length() > 0) {
                    search.setText("");
                }

                break;
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Keeps the button icon in step with onClick: a remove icon whenever there is text to
            // clear, and the search icon when the field is empty.
            if (s.length() > 0) {
                searchTextButton.setImageResource(R.drawable.ic_content_remove);
            } else {
                searchTextButton.setImageResource(R.drawable.icon_search);
            }
        }
    };
}
