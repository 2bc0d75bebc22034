/*
 * Base screen for the app's activities: it installs a shared layout with a left navigation drawer,
 * a content frame and an optional bottom ad banner, and subclasses fill the content frame.
 * onCreate records a page view, wires the drawer toggle to the action bar, and calls initBanner
 * just before onCreateBanner, so a subclass override can turn the banner off first. Each resume
 * rebuilds the drawer menu. A click in that menu closes the drawer and starts the matching section
 * activity. Confirming exit on the root screen clears the temp cache and sets a flag that makes
 * onDestroy end the process.
 */
package com.telnedex.grandbazaar.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.ad.GoogleAdHelper;
import com.telnedex.grandbazaar.analytics.GoogleTracker;
import com.telnedex.grandbazaar.customer.CustomerListActivity;
import com.telnedex.grandbazaar.facility.FacilityActivity;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.other.OtherActivity;
import com.telnedex.grandbazaar.search.SearchActivity;
import com.telnedex.grandbazaar.services.CacheManager;
import com.telnedex.grandbazaar.shop.ShopCategoryActivity;

public class BaseActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private DrawerLayout drawerLayout;
	private FrameLayout drawerMenuContainer;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Set only by the exit dialog's Yes button; when true, onDestroy kills the app process after
	 * the activity finishes.
	 */
	private boolean terminate = false;

	private AdView adView;
	/**
	 * Read by onCreateBanner; initBanner sets it true and hideBanner sets it false.
	 */
	public boolean showBottomBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onTrackPage();

		setContentView(R.layout.activity_drawer_frame);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerMenuContainer = (FrameLayout) findViewById(R.id.leftDrawer);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		/* ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon */
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);

		initBanner();
		onCreateBanner();
	}

	protected void initBanner() {
		showBottomBanner = true;
	}

	protected void initInterstitial(String adUnitId) {
		GoogleAdHelper.getInterstitialAd(getApplicationContext(), adUnitId);
	}

	public void onCreateBanner() {
		if (showBottomBanner) {
			FrameLayout bannerFrame = (FrameLayout) findViewById(R.id.bannerFrame);
			adView = GoogleAdHelper.getBannerAd(getApplicationContext());
			adView.setAdListener(new AdListener() {
				/** @see com.google.android.gms.ads.AdListener#onAdLoaded() */
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();

					// Content is padded by the banner height only once an ad has loaded, so
					// screens whose banner never fills keep their full height.
					FrameLayout contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
					float bannerHeight = getResources().getDimension(R.dimen.banner_bottom_height);
					contentFrame.setPadding(0, 0, 0, (int) bannerHeight);
				}
			});
			bannerFrame.addView(adView);
		}
	}

	public void hideBanner() {
		// Does nothing when no banner was created; otherwise it undoes the padding from
		// onAdLoaded, then removes and destroys the banner view.
		if (adView != null) {
			showBottomBanner = false;

			FrameLayout contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
			contentFrame.setPadding(0, 0, 0, 0);

			FrameLayout bannerFrame = (FrameLayout) findViewById(R.id.bannerFrame);
			bannerFrame.removeAllViews();
			adView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The menu is rebuilt on every resume; removeAllViews runs first so repeated resumes don't
		// stack copies of the menu inside the container.
		drawerMenuContainer = (FrameLayout) findViewById(R.id.leftDrawer);

		if (drawerMenuContainer != null) {
			drawerMenuContainer.removeAllViews();
			addMenuItems();
		}

		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Logs 'app deactivate' App Event.
		AppEventsLogger.deactivateApp(this);
	}

	protected void onTrackPage() {
		GoogleTracker.trackPage(BaseActivity.this.getClass().getSimpleName());
	}

	private void addMenuItems() {
		// With a non-null root, inflate attaches the menu to drawerMenuContainer and returns that
		// container, so the lookups below search inside it.
		FrameLayout drawerMenu = (FrameLayout) getLayoutInflater().inflate(R.layout.component_drawer_menu, drawerMenuContainer);

		drawerMenu.findViewById(R.id.navMap).setOnClickListener(this);
		drawerMenu.findViewById(R.id.navShop).setOnClickListener(this);
		drawerMenu.findViewById(R.id.navSearch).setOnClickListener(this);
		drawerMenu.findViewById(R.id.navList).setOnClickListener(this);
		drawerMenu.findViewById(R.id.navFacilities).setOnClickListener(this);
		drawerMenu.findViewById(R.id.navMore).setOnClickListener(this);
	}

	/**
	 * Called when an item is selected in the Actionbar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// If the user selected the home button, toggle the drawer.
		if (item.getItemId() == android.R.id.home) {
			// Home toggles the drawer but still falls through to the superclass handler below.
			toggleDrawer();
		}

		// Handle item selection
		switch (item.getItemId()) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggle drawer visibility
	 */
	private void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawerMenuContainer)) {
			drawerLayout.closeDrawer(drawerMenuContainer);
		} else {
			drawerLayout.openDrawer(drawerMenuContainer);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		// Menu clicks come from the open drawer, so this closes it before the next screen starts.
		toggleDrawer();

		switch (v.getId()) {
		case R.id.navMap:
			// Unlike the other entries, the map entry adds no FLAG_ACTIVITY_CLEAR_TOP, so it
			// starts HomeActivity without finishing the activities above an existing one in the
			// task.
			Intent maps = new Intent(this, HomeActivity.class);
			startActivity(maps);
			break;

		case R.id.navShop:
			Intent shopCategory = new Intent(this, ShopCategoryActivity.class);
			shopCategory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(shopCategory);
			break;

		case R.id.navSearch:
			Intent search = new Intent(this, SearchActivity.class);
			search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(search);
			break;

		case R.id.navList:
			Intent list = new Intent(this, CustomerListActivity.class);
			list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(list);
			break;

		case R.id.navFacilities:
			Intent facilities = new Intent(this, FacilityActivity.class);
			facilities.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(facilities);
			break;

		case R.id.navMore:
			Intent more = new Intent(this, OtherActivity.class);
			more.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(more);
			break;

		default:
			break;
		}
	}

	/**
	 * contentFrame exists only after onCreate has set the drawer frame layout, so subclasses call
	 * this after super.onCreate; the layout is appended to whatever the frame already holds.
	 */
	public void addContentLayout(int layoutId) {
		FrameLayout contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
		this.getLayoutInflater().inflate(layoutId, contentFrame);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.destroy();
		}

		// Reached after the exit dialog's finish(); killing the process ends the app rather than
		// leaving it cached.
		if (terminate)
			Process.killProcess(Process.myPid());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handle the back button press on the activity
	 */
	@Override
	public void onBackPressed() {
		// Confirmation is asked only when leaving would close the task's last activity and no
		// fragment is on the back stack; otherwise back behaves normally.
		if (this.isTaskRoot() && this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.exit_sure)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes clears the temporary cache and sets terminate, and finish() then
							// leads to onDestroy, which kills the process; No only dismisses the
							// dialog.
							CacheManager.clearTempCache(getApplicationContext());
							terminate = true;
							BaseActivity.this.finish();
						}
					}).setNegativeButton(R.string.no, null).show();
		} else {
			super.onBackPressed();
		}
	}
}
