/*
 * Shows two image-and-name lists, one of facility categories and one of categories shown as zones,
 * each fetched as JSON by a GrandBazaarREST GET call. onViewCreated binds the two LinearLayout
 * containers and then starts the requests. Each response reaches its listener field, which
 * converts the JSON array with Gson and hands the list to the matching populate method. That
 * method inflates one row per item and appends it, so the containers are bound before any response
 * can arrive.
 */
package com.telnedex.grandbazaar.itenary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.model.CategoryModel;
import com.telnedex.grandbazaar.model.FacilityCategoryModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class ItenaryFragment extends BaseFragment {

	public static final String TAG = ItenaryFragment.class.getName();

	private LinearLayout zoneLayout;
	private LinearLayout facilityLayout;

	public static ItenaryFragment createInstance() {
		ItenaryFragment fragment = new ItenaryFragment();
		return fragment;
	}

	public ItenaryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_itenary, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		zoneLayout = (LinearLayout) view.findViewById(R.id.zoneLayout);
		facilityLayout = (LinearLayout) view.findViewById(R.id.facilityLayout);

		// A request goes out only while the container has no children, so rows are not fetched and
		// appended a second time onto rows already shown.
		if (facilityLayout.getChildCount() == 0) {
			GrandBazaarREST.get(getActivity(),
					getString(R.string.ws_get_facility_categories), null,
					new GrandBazaarRESTResponseHandler(getActivity(),
							facilityListener));
		}

		if (zoneLayout.getChildCount() == 0) {
			GrandBazaarREST.get(getActivity(),
					getString(R.string.ws_get_category), null,
					new GrandBazaarRESTResponseHandler(getActivity(),
							zoneListener));
		}
	}

	protected void populateFacilies(List<FacilityCategoryModel> facilityList) {
		for (FacilityCategoryModel facilityModel : facilityList) {
			// Inflating with a null parent leaves the row root's own layout parameters unused, so
			// addView below gives the row the LinearLayout default parameters.
			View view = getLayoutInflater(null).inflate(
					R.layout.component_image_list_item, null);

			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView name = (TextView) view.findViewById(R.id.name);

			// Picasso loads the image URL in the background and sets it on the ImageView when
			// ready, so the row may be added before its picture appears.
			Picasso.with(getActivity()).load(facilityModel.getImage())
					.into(image);
			name.setText(facilityModel.getName());

			facilityLayout.addView(view);
		}
	}

	protected void populateZones(List<CategoryModel> zoneList) {
		for (CategoryModel zoneModel : zoneList) {
			View view = getLayoutInflater(null).inflate(
					R.layout.component_image_list_item, null);

			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView name = (TextView) view.findViewById(R.id.name);

			// Zone rows carry no picture; the ImageView shows the zone's colour as its background
			// instead.
			image.setBackgroundColor(zoneModel.getColor());
			name.setText(zoneModel.getName());

			zoneLayout.addView(view);
		}
	}

	private GrandBazaarRESTListener facilityListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
			// builds FacilityCategoryModel objects rather than untyped maps.
			Type type = new TypeToken<List<FacilityCategoryModel>>() {
			}.getType();
			List<FacilityCategoryModel> facilityList = gson.fromJson(data,
					type);

			populateFacilies(facilityList);
		}
	};

	private GrandBazaarRESTListener zoneListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Gson gson = new Gson();
			// Same conversion as facilityListener, with CategoryModel as the element type.
			Type type = new TypeToken<List<CategoryModel>>() {
			}.getType();
			List<CategoryModel> zoneList = gson.fromJson(data,
					type);

			populateZones(zoneList);
		}
	};
}
