/*
 * Supplies the fixed list of selectable languages and applies a choice: changeLanguage switches
 * the resource locale, saves the code under the "language" preference and stores it in
 * GrandBazaarREST.language.
 */
package com.telnedex.grandbazaar.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.telnedex.grandbazaar.application.GrandBazaarApplication;
import com.telnedex.grandbazaar.model.LanguageModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;

import java.util.ArrayList;
import java.util.Locale;

public class Languages {

	/**
	 * Built on the first getList call with Turkish then English, and afterwards returned as the
	 * same shared list, so a change made by one caller is seen by every later caller.
	 */
	private static ArrayList<LanguageModel> languages;

	public static ArrayList<LanguageModel> getList() {
		if (languages == null) {
			languages = new ArrayList<LanguageModel>();

			LanguageModel language = new LanguageModel();

			language.setCode("tr");
			language.setName("T\u00fcrk\u00e7e");

			languages.add(language);

			language = new LanguageModel();

			language.setCode("en");
			language.setName("English");

			languages.add(language);

		}

		return languages;
	}

	public static void changeLanguage(Context context, String languageCode) {

		// change locale
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The Locale gets only a language code such as "tr", with no country; updateConfiguration
		// then makes later lookups through this Resources use it.
		conf.locale = new Locale(languageCode);

		res.updateConfiguration(conf, dm);

		// finally, set in shared preferences
		SharedPreferences prefs = context.getSharedPreferences(
				GrandBazaarApplication.APP_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("language", languageCode);
		// commit writes the value to storage before returning, unlike apply.
		editor.commit();

		GrandBazaarREST.language = languageCode;
	}
}
