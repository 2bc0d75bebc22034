/*
 * Fragment with a clickable header that expands or collapses the list beneath it. The list starts
 * hidden. Each header click calls show or hide, which update isVisible and report the new state to
 * a VisibilityListener if one is set.
 */
package com.telnedex.grandbazaar.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;

public class HeaderListFragment extends BaseFragment implements View.OnClickListener {

	private VisibilityListener visibilityListener;

	private ListView list;
	/**
	 * Mirrors whether the list is shown; show and hide keep it in step, and each header click
	 * checks it to pick which one runs.
	 */
	public boolean isVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_header_list, container, false);

		final TextView header = (TextView) view.findViewById(R.id.headerText);
		header.setOnClickListener(HeaderListFragment.this);

		list = (ListView) view.findViewById(R.id.listView);
		list.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Show hide menu
			case R.id.headerText:
				if (isVisible) {
					hide();
				} else {
					show();
				}
				break;
	
			default:
				break;
		}
	}

	private void show() {
		list.setVisibility(View.VISIBLE);
		list.requestFocus();

		isVisible = true;

		if (visibilityListener != null)
			visibilityListener.onVisibilityChanged(isVisible);
	}

	/**
	 * Public so an owner can collapse the list; it needs onCreateView to have run, since list is
	 * assigned there.
	 */
	public void hide() {
		list.setVisibility(View.GONE);
		isVisible = false;

		if (visibilityListener != null)
			visibilityListener.onVisibilityChanged(isVisible);
	}

	public void setVisibilityListener(VisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	public interface VisibilityListener {
		public void onVisibilityChanged(boolean isVisible);
	}
}
