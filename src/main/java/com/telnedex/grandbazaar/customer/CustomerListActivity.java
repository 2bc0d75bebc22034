/*
 * Screen hosting CustomerListFragment in the base activity's content frame. The fragment is added
 * only on a fresh start, because after recreation the fragment manager restores it and adding it
 * again would stack a duplicate.
 */
package com.telnedex.grandbazaar.customer;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseActivity;

public class CustomerListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			CustomerListFragment fragment = CustomerListFragment.createInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.contentFrame, fragment, CustomerListFragment.TAG);
			ft.commit();
		}
	}
}
