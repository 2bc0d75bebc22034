/*
 * Hosts the "More" screen. The activity is the click listener for the FAQ and tips buttons, which
 * swap the page in otherFrame; any other click goes to BaseActivity. The language buttons change
 * the app language and recreate the activity.
 */
package com.telnedex.grandbazaar.other;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseActivity;
import com.telnedex.grandbazaar.language.LanguageSplashFragment;
import com.telnedex.grandbazaar.language.Languages;

/**
 * "More": the FAQ, the tips with "how it works", and the language choice.
 */
public class OtherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentLayout(R.layout.activity_other);
		findViewById(R.id.faqButton).setOnClickListener(this);
		findViewById(R.id.tipsButton).setOnClickListener(this);
		// LanguageSplashFragment builds the buttons into languageLayout. The tag of each button is
		// the String handed to changeLanguage.
		LanguageSplashFragment.addLanguageButtons((ViewGroup) findViewById(R.id.languageLayout), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recreated, the screen reads its texts in the new language.
				Languages.changeLanguage(OtherActivity.this, (String) v.getTag());
				recreate();
			}
		});

		// Only on the first creation. After recreate or a restore, the fragment manager brings
		// back the page that was shown, such as the tips, instead of resetting it to the FAQ.
		if (savedInstanceState == null) {
			showPage(new FAQFragment());
		}
	}

	/**
	 * Replaces whatever page is in otherFrame without adding to the back stack, so Back leaves the
	 * activity instead of returning to the previous page.
	 */
	private void showPage(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.otherFrame, fragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.faqButton:
			showPage(new FAQFragment());
			break;
		case R.id.tipsButton:
			showPage(new TipsFragment());
			break;
		default:
			// The drawer's items
			super.onClick(v);
			break;
		}
	}
}
