/*
 * Stacks two filter panels: category filters in the top frame and facility filters in the bottom,
 * each a child fragment. The visibility listeners make them exclusive, so showing one panel hides
 * the other. clear() resets both panels in one call.
 */
package com.telnedex.grandbazaar.filter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.category.CategoryFilterFragment;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.common.HeaderListFragment;
import com.telnedex.grandbazaar.facility.FacilityFilterFragment;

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
    	// The layout must provide topFrame and bottomFrame, which the children are placed into.
    	return inflater.inflate(R.layout.fragment_two_frame, container, false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The children live in this fragment's own manager, which keeps them while the view is
		// recreated and restores them after rotation, so they are added only once, together.
		FragmentManager fm = getChildFragmentManager();
		zoneFragment = (CategoryFilterFragment) fm.findFragmentById(R.id.topFrame);
		facilityFragment = (FacilityFilterFragment) fm.findFragmentById(R.id.bottomFrame);
		// Checking one child is enough, since both are committed in the same transaction.
		if (zoneFragment == null) {
			zoneFragment = CategoryFilterFragment.createInstance();
			facilityFragment = FacilityFilterFragment.createInstance();

			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.topFrame, zoneFragment, CategoryFilterFragment.TAG);
			ft.add(R.id.bottomFrame, facilityFragment, FacilityFilterFragment.TAG);
			ft.commit();
		}
		// The listeners are set on every pass, not only on creation, so children restored by the
		// manager are wired up as well.
		zoneFragment.setVisibilityListener(zoneFragmentVisibilityListener);
		facilityFragment.setVisibilityListener(facilityFragmentVisibilityListener);
	}
	
	/**
	 * This needs onViewCreated to have run, since both child fragments are set there.
	 */
	public void clear() {
		zoneFragment.clear();
		facilityFragment.clear();
	}
	
	/**
	 * Only a panel becoming visible acts. Hiding a panel triggers nothing, so the two listeners
	 * cannot set each other off in a loop.
	 */
	private HeaderListFragment.VisibilityListener zoneFragmentVisibilityListener = new HeaderListFragment.VisibilityListener() {
		@Override
		public void onVisibilityChanged(boolean visible) {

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
