package com.telnedex.grandbazaar.filter;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.category.CategoryFilterFragment;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.common.HeaderListFragment;
import com.telnedex.grandbazaar.facility.FacilityFilterFragment;

/**
 * Hosts the category filter in the top frame and the facility filter in the bottom frame. The two
 * visibility listeners keep only one of them shown at a time.
 */
public class FilterFragment extends BaseFragment {
	public static final String TAG = FilterFragment.class.getName();
	
	private CategoryFilterFragment zoneFragment;
	private FacilityFilterFragment facilityFragment;

    public static FilterFragment createInstance() {
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_two_frame, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		zoneFragment = CategoryFilterFragment.createInstance();
		zoneFragment.setVisibilityListener(zoneFragmentVisibilityListener);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.topFrame, zoneFragment, CategoryFilterFragment.TAG);
		ft.commit();

		facilityFragment = FacilityFilterFragment.createInstance();
		facilityFragment.setVisibilityListener(facilityFragmentVisibilityListener);
		
		ft = getFragmentManager().beginTransaction();
		ft.add(R.id.bottomFrame, facilityFragment, FacilityFilterFragment.TAG);
		ft.commit();
	}
	
	/**
	 * This needs onViewCreated to have run, since both child fragments are created there.
	 */
	public void clear() {
		zoneFragment.clear();
		facilityFragment.clear();
	}
	
	private HeaderListFragment.VisibilityListener zoneFragmentVisibilityListener = new HeaderListFragment.VisibilityListener() {
		@Override
		public void onVisibilityChanged(boolean visible) {

			// A false notification is ignored, so hiding one list never hides the other in turn.
			if(visible) {
				facilityFragment.hide();
			}
		}
	};

	private HeaderListFragment.VisibilityListener facilityFragmentVisibilityListener = new HeaderListFragment.VisibilityListener() {
		@Override
		public void onVisibilityChanged(boolean visible) {

			if(visible) {
				zoneFragment.hide();
			}
		}
	};
}
