package com.telnedex.grandbazaar.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.model.LanguageModel;

/**
 * The start screen: one button a language. The choice sets the language, then the map opens and
 * this screen ends, so that the map is the task's root.
 */
public class LanguageSplashFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = LanguageSplashFragment.class.getName();

	/**
	 * Adds a button for each of Languages.getList(), its tag the language code.
	 */
	public static void addLanguageButtons(ViewGroup layout, View.OnClickListener listener) {
		for (LanguageModel language : Languages.getList()) {
			Button button = (Button) LayoutInflater.from(layout.getContext()).inflate(R.layout.component_language_button, layout, false);
			button.setText(language.getName());
			button.setTag(language.getCode());
			button.setOnClickListener(listener);
			layout.addView(button);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_language_splash, container, false);
		addLanguageButtons((ViewGroup) view.findViewById(R.id.languageLayout), this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Languages.changeLanguage(getActivity(), (String) v.getTag());

		startActivity(new Intent(getActivity(), HomeActivity.class));
		getActivity().finish();
	}
}
