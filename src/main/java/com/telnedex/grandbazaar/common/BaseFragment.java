/*
 * Common fragment base that logs a page view under the runtime subclass name whenever a fragment
 * is created. It also shows and hides a shared progress dialog, which both methods find by
 * ProgressDialogFragment.TAG.
 */
package com.telnedex.grandbazaar.common;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.telnedex.grandbazaar.analytics.GoogleTracker;

public class BaseFragment extends SherlockFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onTrackPage();
	}

	protected void onTrackPage() {
		GoogleTracker.trackPage(BaseFragment.this.getClass().getSimpleName());
	}

	protected void showProgressDialog() {
		ProgressDialogFragment progressDialog = ProgressDialogFragment.createInstance();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(progressDialog, ProgressDialogFragment.TAG);
		ft.commit();
	}

	protected void hideProgressDialog() {
		ProgressDialogFragment progressDialog = (ProgressDialogFragment) getFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
		// Skipped when no dialog is attached; commitAllowingStateLoss lets hiding run even after
		// the host has saved its state.
		if (progressDialog != null && progressDialog.isAdded()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(progressDialog);
			ft.commitAllowingStateLoss();
		}
	}
}
