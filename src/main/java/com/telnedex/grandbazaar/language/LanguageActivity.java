/*
 * Opens a screen with no action bar that hosts LanguageSplashFragment in the contentFrame
 * container.
 */
package com.telnedex.grandbazaar.language;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.application.GrandBazaarApplication;

public class LanguageActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.Theme_Sherlock_NoActionBar);
		setContentView(R.layout.activity_frame);

		getSharedPreferences(GrandBazaarApplication.APP_PREFERENCES, MODE_PRIVATE);

		// On recreation the fragment manager restores the fragment added earlier, so adding it
		// only on first creation avoids a second splash fragment.
		if (savedInstanceState == null) {
			LanguageSplashFragment languageFragment = new LanguageSplashFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.contentFrame, languageFragment,
					LanguageSplashFragment.TAG);
			ft.commit();
		}
	}
}
