/*
 * Builds AdMob ads: a banner AdView that starts loading at once and is returned for the caller to
 * place in a layout, and an interstitial that loads and then shows itself from its own listener.
 * Both ad requests mark the emulator and TEST_DEVICE_ID as test devices.
 */
package com.telnedex.grandbazaar.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdHelper {
	public static final String TEST_DEVICE_ID = "TEST_DEVICE_ID_PLACEHOLDER";
	
	public static final String INTERSTATIAL_HOME_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
	
	//Test Ids
	public static final String INTERSTATIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712";
	public static final String BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111";
		
	/**
	 * Passes null so that the two-argument overload falls back to BANNER_ID.
	 */
	public static AdView getBannerAd(Context ctx) {
		return getBannerAd(ctx, null);
	}
	
	public static AdView getBannerAd(Context ctx, String adunitId) {
		AdRequest adRequest = new AdRequest.Builder()
		  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		  .addTestDevice(TEST_DEVICE_ID)
		  .build();
		
		String unitId = adunitId != null ? adunitId : BANNER_ID;
		
		AdView adView = new AdView(ctx);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(unitId);
		adView.loadAd(adRequest);
		
		return adView;
	}
	
	/**
	 * Returns nothing; onAdLoaded shows the ad as soon as it finishes loading, so one call starts
	 * a load-then-display sequence.
	 */
	public static void getInterstitialAd(Context ctx, String adUnitId) {
		final InterstitialAd interstitialAd = new InterstitialAd(ctx);
		interstitialAd.setAdUnitId(adUnitId);
		
		AdRequest adRequest = new AdRequest.Builder()
		  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		  .addTestDevice(TEST_DEVICE_ID)
		  .build();
		
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitialAd.show();
			}
		});
		
		interstitialAd.loadAd(adRequest);
	}	
}
