/*
 * Wraps an indeterminate ProgressDialog showing the loading string in a dialog fragment.
 */
package com.telnedex.grandbazaar.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.telnedex.grandbazaar.R;

/**
 * An indeterminate "loading" dialog, added and removed by BaseFragment under TAG.
 */
public class ProgressDialogFragment extends BaseDialogFragment {
	public static final String TAG = ProgressDialogFragment.class.getName();

	public static ProgressDialogFragment createInstance() {
		return new ProgressDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Indeterminate mode shows a spinner without a progress value, as no progress is ever set.
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.loading));
		return dialog;
	}
}
