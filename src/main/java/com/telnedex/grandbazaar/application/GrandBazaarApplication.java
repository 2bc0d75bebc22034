/*
 * Sets up process-wide state when the app starts: the REST base URL and language, the installation
 * id, an HTTP response cache, and a static application context that the static getters read.
 * getTracker and getAppContext depend on onCreate having already run, since both use that context.
 */
package com.telnedex.grandbazaar.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.utils.InstallationUtil;

import java.io.File;
import java.io.IOException;

public class GrandBazaarApplication extends Application {

	public static final String APP_PREFERENCES = "com.telnedex.grandbazaar.prefs";
	public static final String LOGIN_PREFERENCES = "com.telnedex.grandbazaar.loginprefs";
	private static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//Ws base path
		GrandBazaarREST.baseUrl = getString(R.string.ws_base);
		
		//Language
		SharedPreferences preferences = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		// The language comes from the saved preference and falls back to "tr" when none has been
		// stored.
		String lang = preferences.getString("language", "tr");
		GrandBazaarREST.language = lang;
		
		InstallationUtil.id(this.getApplicationContext());
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        try {
	        	File httpCacheDir = new File(getCacheDir(), "http");
	        	long httpCacheSize = 20 * 1024 * 1024; // 20 MiB
	        	// Installs a 20 MiB cache under the app's cache directory; an IOException is only
	        	// logged, so the app keeps running without caching.
	        	HttpResponseCache.install(httpCacheDir, httpCacheSize);
	        } catch (IOException e) {
	            Log.i("GrandBazaarApplication", "HTTP response cache installation failed:" + e);
	        }
        }

		context = getApplicationContext();
	}
	
	protected void onStop() {
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        HttpResponseCache cache = HttpResponseCache.getInstalled();
	        if (cache != null) {
	            cache.flush();
	        }
		 }
	}
	
	 
	private static Tracker tracker;
	/**
	 * Creates the tracker on the first call and returns the same instance after that; synchronized
	 * stops two threads from each creating one.
	 */
	public static synchronized Tracker getTracker() {
		if(tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		    tracker = analytics.newTracker(R.string.ga_trackingId);
		}
		
		return tracker;
	}
	
	public static Context getAppContext() {
		return context;
	}
}
