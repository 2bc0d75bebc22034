package com.telnedex.grandbazaar.facility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.model.FacilityModel;

import java.util.List;

/**
 * The facilities screen: the facility categories, open from the start. The facilities of the
 * checked categories are put on the map, which is then brought to the front.
 */
public class FacilityFragment extends FacilityFilterFragment {
	public static final String TAG = FacilityFragment.class.getName();

	public static FacilityFragment createInstance() {
		return new FacilityFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		list.setVisibility(View.VISIBLE);
		isVisible = true;
	}

	@Override
	protected void showFacilities(List<FacilityModel> facilityList) {
		super.showFacilities(facilityList);

		// HomeActivity is singleTask, so this returns to the one map there is.
		startActivity(new Intent(getActivity(), HomeActivity.class));
	}
}
