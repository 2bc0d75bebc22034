/*
 * Shows the facility screen by adding one FacilityFragment to the content frame on first creation.
 */
package com.telnedex.grandbazaar.facility;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseActivity;

public class FacilityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On re-creation the fragment manager restores the fragment, so adding again would stack a
		// second copy.
		if(savedInstanceState == null) {
			FacilityFragment fragment = FacilityFragment.createInstance();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.contentFrame, fragment, FacilityFragment.TAG);
			ft.commit();
		}
	}
}
