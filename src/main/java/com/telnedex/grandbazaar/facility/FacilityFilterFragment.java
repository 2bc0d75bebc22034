/*
 * Lists facility categories as a multi-choice list and shows the matching facilities as map
 * markers in HomeActivity. onCreate builds the adapter and requests the categories, whose listener
 * fills the adapter. Each tap gathers the ids of every checked row and requests facilities
 * filtered by them. The facility listener then replaces all markers and fits the map to them.
 * Unchecking the last row clears the markers instead of sending a request.
 */
package com.telnedex.grandbazaar.facility;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.HeaderListFragment;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.model.FacilityCategoryModel;
import com.telnedex.grandbazaar.model.FacilityModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FacilityFilterFragment extends HeaderListFragment  {
	public static final String TAG = FacilityFilterFragment.class.getName();

	protected FacilityFilterAdapter adapter;
	protected ListView list;

    public static FacilityFilterFragment createInstance() {
        FacilityFilterFragment fragment = new FacilityFilterFragment();
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here rather than in onViewCreated so that the category callback always has an
		// adapter to fill, even if the response arrives before the view exists.
		adapter = new FacilityFilterAdapter(getActivity());

		GrandBazaarREST.get(getActivity(), getString(R.string.ws_get_facility_categories), null,
                new GrandBazaarRESTResponseHandler(getActivity(), facilityCategoryListener));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView header = (TextView)view.findViewById(R.id.headerText);
		header.setBackgroundColor(Color.parseColor("#F15B24"));
		header.setText(getString(R.string.facilities));
		
		list = (ListView)view.findViewById(R.id.listView);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(onItemClicklistener);
	}

	/**
	 * Needs onViewCreated to have run, since list is only set there.
	 */
	public void clear() {
		list.clearChoices();

		HomeActivity.clearFacilityMarkers();
	}


	private GrandBazaarRESTListener facilityCategoryListener = new GrandBazaarRESTListener() {
		
		@Override
		public void onResult(String message, JsonElement data) {
			Gson gson = new Gson();
			Type type =  new TypeToken<List<FacilityCategoryModel>>() {}.getType();
			// Gson maps the JSON array straight into models through the generic list type, which a
			// plain class literal could not express.
			List<FacilityCategoryModel> facilityList =  gson.fromJson(data, type);
			
			adapter.setItems(facilityList);
		}
	};
	
	protected AdapterView.OnItemClickListener onItemClicklistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// No checked ids means nothing is selected, so the map is emptied and no request goes
			// out.
			if(list.getCheckedItemIds().length > 0) {
				RequestParams params = new RequestParams();
                List<String> paramList = new ArrayList<String>();

				// Positions that were checked and later unchecked can stay in this array with
				// false. For example, after checking rows 0 and 2 and unchecking 0 it holds
				// {0:false, 2:true}, so only row 2's id is sent.
				SparseBooleanArray checkedFacilityPositions = list.getCheckedItemPositions();
				
				for(int i=0; i<checkedFacilityPositions.size(); i++) {
					if(checkedFacilityPositions.valueAt(i)) {
						FacilityCategoryModel facilityCategory = (FacilityCategoryModel) parent.getItemAtPosition(checkedFacilityPositions.keyAt(i));
						paramList.add(facilityCategory.getFacilityCategoryId());
					}
				}
				// The whole list goes under one key, so the server receives every selected
				// category id in a single request.
				params.put("filter_facility_category_id", paramList);

                GrandBazaarREST.get(getActivity(), getString(R.string.ws_get_facilities), params,
                        new GrandBazaarRESTResponseHandler(getActivity(), facilityListener));	
			}
			else {
				HomeActivity.clearFacilityMarkers();
			}
		}
	};

	private GrandBazaarRESTListener facilityListener = new GrandBazaarRESTListener() {

        @Override
        public void onResult(String message, JsonElement data) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<FacilityModel>>() {
            }.getType();
            List<FacilityModel> facilityList = gson.fromJson(data, type);

            showFacilities(facilityList);
        }
    };

    /**
     * Markers are cleared first so facilities from an earlier selection do not remain. An empty
     * list leaves the map bare before it is fitted.
     */
    protected void showFacilities(List<FacilityModel> facilityList) {
    	HomeActivity.clearFacilityMarkers();

        for (FacilityModel facilityModel : facilityList) {
            HomeActivity.addFacilityMarker(facilityModel);
        }

        HomeActivity.showAllMap();
    }
}
