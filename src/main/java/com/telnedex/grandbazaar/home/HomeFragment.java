/*
 * Shows the bazaar map screen and hooks the map library into it. When the view is created, it
 * builds the selection popup, location manager, route manager and four annotation layers. It
 * stores them in MapHolder statics and opens the community. It also starts two REST requests, for
 * zones and for specials. Each list is drawn only once both the community has loaded and that list
 * has arrived, so either event may come first. Map taps go to a zone shop search, a custom click
 * handler or the standard popup, and the popup's right button opens shop details. The options menu
 * toggles the direction, filter and itinerary panels over the map.
 */
package com.telnedex.grandbazaar.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.bradeto.mapapi.ErrorMonitor;
import com.bradeto.mapapi.BradetoErrors;
import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.Community;
import com.bradeto.mapapi.data.CommunityChangedListener;
import com.bradeto.mapapi.data.Drawing;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.MapData;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.render.MapClickedListener;
import com.bradeto.mapapi.render.BradetoMapView;
import com.bradeto.mapapi.standard.BradetoLocationManager;
import com.bradeto.mapapi.standard.RouteManager;
import com.bradeto.mapapi.standard.SelectionManager;
import com.bradeto.mapapi.standard.StandardPopup;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.application.GrandBazaarApplication;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.direction.DirectionFragment;
import com.telnedex.grandbazaar.filter.FilterFragment;
import com.telnedex.grandbazaar.itenary.ItenaryFragment;
import com.telnedex.grandbazaar.map.MapHolder;
import com.telnedex.grandbazaar.map.SLLocationProvider;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.model.SpecialModel;
import com.telnedex.grandbazaar.model.ZoneModel;
import com.telnedex.grandbazaar.search.SearchActivity;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;
import com.telnedex.grandbazaar.shop.ShopDetailFragment;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One instance receives community load and error events, map clicks, popup button presses and the
 * two map button clicks; onViewCreated registers it for each of these.
 */
public class HomeFragment extends BaseFragment implements CommunityChangedListener,
		MapClickedListener, StandardPopup.PopupListener, View.OnClickListener {

	public static final String TAG = HomeFragment.class.getName();
	
	private MapData mapData;
	private ProgressDialog progressDialog;
	private View progressBar;

	private BradetoMapView mapView;
	
	/**
	 * Each flag is set by its REST listener after the list is stored in MapHolder and forms half
	 * of the gate in initZones or initSpecials.
	 */
	protected boolean zonesLoaded = false;
	protected boolean specialsLoaded = false;
	
	/**
	 * Set in onCommunityChanged; it is the other half of both gates, so whichever of map or list
	 * finishes last triggers the drawing.
	 */
	private boolean mapLoaded = false;

	public static HomeFragment createInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call, onCreateOptionsMenu is never invoked and the home menu would not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View inflatedView = inflater.inflate(R.layout.component_map, container, false);
		return inflatedView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		BradetoManager bradetoManager = MapHolder.getBradetoManager();
		// Registered before openCommunity below, so the load result reaches onCommunityChanged on
		// this fragment.
		bradetoManager.getMapData().addCommunityChangedListener(this);
		bradetoManager.setApplicationContext(getActivity().getApplicationContext());
		
		bradetoManager.setRequestKey("YOUR_BRADETO_REQUEST_KEY");
		
		mapData = bradetoManager.getMapData();
		// The result arrives later through onCommunityChanged on success or onCommunityError on
		// failure.
		mapData.openCommunity(MapHolder.COMMUNITY_ID);
		
		// The standard map-click handling is switched off, so the manager acts on a click only
		// when onMapClicked forwards one to it.
		MapHolder.selectionManager = new SelectionManager();
		MapHolder.selectionManager.connect(bradetoManager);
		MapHolder.selectionManager.initStandardPopup(this.getResources());
		MapHolder.selectionManager.initPopupMetrics(20, 20, 30);
		MapHolder.selectionManager.setDoStandardMapClickedListener(false);
		MapHolder.selectionManager.setPopupListener(this);
		
		mapView = (BradetoMapView) view.findViewById(R.id.bradeto_map_view);
		// The view shares the same manager as the data and managers, and its clicks go to
		// onMapClicked.
		mapView.init(bradetoManager);
		mapView.setMapClickedListener(this);
		
		String customerId = "YOUR_CUSTOMER_ID";
		String mapId = "YOUR_MAP_ID";
		
		// Uses the application context so the manager does not hold on to the activity; it is
		// connected, enabled and bound to mapView before any user-location request in onClick.
		MapHolder.locationManager = new BradetoLocationManager(getActivity().getApplicationContext());
		MapHolder.locationManager.setLocationProvider(SLLocationProvider.getInstance(getActivity().getApplicationContext(), customerId, mapId));
		MapHolder.locationManager.connect(bradetoManager);
		MapHolder.locationManager.enableLocation();
		MapHolder.locationManager.setMapView(mapView);
		
		MapHolder.routeManager = new RouteManager();
		MapHolder.routeManager.connect(bradetoManager);
		
		// Each of the four layers is added to mapData and made visible. MapHolder keeps the
		// references so code outside this fragment can reach them.
		MapHolder.markerLayer = new AnnotationLayer("MarkerLayer", "MarkerLayer");
		mapData.addLayer(MapHolder.markerLayer);
		MapHolder.markerLayer.show();
		
		MapHolder.facilityMarkerLayer = new AnnotationLayer("FacilityMarkerLayer", "FacilityMarkerLayer");
		mapData.addLayer(MapHolder.facilityMarkerLayer);
		MapHolder.facilityMarkerLayer.show();
		
		MapHolder.specialLayer = new AnnotationLayer("SpecialLayer", "SpecialLayer");
		mapData.addLayer(MapHolder.specialLayer);
		MapHolder.specialLayer.show();
		
		MapHolder.geometryLayer = new AnnotationLayer("GeometryLayer", "GeometryLayer");
		mapData.addLayer(MapHolder.geometryLayer);
		MapHolder.geometryLayer.show();
		
		view.findViewById(R.id.userLocationButton).setOnClickListener(this);
		view.findViewById(R.id.clearButton).setOnClickListener(this);

		// Only the zone shop search uses this bar; the full-screen dialog covers the initial map
		// load.
		progressBar = view.findViewById(R.id.progressBar);
		
		// Cancelable, so the user can dismiss it; it is also dismissed in onCommunityChanged.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// Both requests run at the same time, and the loaded flags make their order of arrival
		// irrelevant.
		GrandBazaarREST.getWithCacheEnabled(getActivity(), getString(R.string.ws_get_zone), null, 
				new GrandBazaarRESTResponseHandler(getActivity(), zoneListener));
		GrandBazaarREST.getWithCacheEnabled(getActivity(), getString(R.string.ws_get_special), null, 
				new GrandBazaarRESTResponseHandler(getActivity(), specialListener));
		
		// isTutorialShown records the flag on its first call, so the tutorial dialog appears only
		// while the preference key is absent.
		if (!isTutorialShown()) {
			TutorialDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "tutorial");
		}
	}

	/**
	 * Checks whether the key exists, not its stored value. If the key is missing, it returns false
	 * and writes the key synchronously with commit, so every later call returns true.
	 */
	private boolean isTutorialShown() {
		boolean shown = true;
		SharedPreferences prefs = getActivity().getSharedPreferences(GrandBazaarApplication.APP_PREFERENCES, Context.MODE_PRIVATE);
		if (!prefs.contains("tutorialShown")) {
			shown = false;
			prefs.edit().putBoolean("tutorialShown", true).commit();
		}
		return shown;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.home, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		FragmentManager fm = this.getFragmentManager();
		
		// Any fragment on the back stack is popped before the switch, so opening a panel first
		// closes the one pushed most recently.
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		}
		
		switch(item.getItemId()) {
		case R.id.action_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.action_directions:
			Fragment fragment = getFragmentManager().findFragmentByTag(DirectionFragment.TAG);
			// Toggle: if no fragment with this tag is attached, a new one is added over
			// contentFrame and pushed to the back stack; otherwise the found one is removed
			// without a back stack entry.
			if (fragment == null || !fragment.isAdded()) {
				fragment = DirectionFragment.createInstance();
				
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(R.id.contentFrame, fragment, DirectionFragment.TAG);
				ft.addToBackStack(null);
				ft.commit();
			} else {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
			
			break;
		case R.id.action_filter:
			fragment = getFragmentManager().findFragmentByTag(FilterFragment.TAG);
			if (fragment == null || !fragment.isAdded()) {
				fragment = FilterFragment.createInstance();

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(R.id.contentFrame, fragment, FilterFragment.TAG);
				ft.addToBackStack(null);
				ft.commit();
			} else {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
			
			break;
		case R.id.action_itinary:
			fragment = getFragmentManager().findFragmentByTag(ItenaryFragment.TAG);
			if (fragment == null || !fragment.isAdded()) {
				fragment = ItenaryFragment.createInstance();

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(R.id.contentFrame, fragment, ItenaryFragment.TAG);
				ft.addToBackStack(null);
				ft.commit();
			} else {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
			
			break;
		default:
			// Ids not handled here fall through to the superclass, and its return value becomes
			// the result.
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	// *********************************************************************************************
	// Section: Lifecycle of the fragment
	// *********************************************************************************************

	@Override
	public void onResume() {
		super.onResume();
		
		// The error monitor gets the activity while the fragment is visible so it can show alerts;
		// onPause sets it back to null.
		ErrorMonitor netMonitor = MapHolder.getBradetoManager().getErrorMonitor();
		netMonitor.setActivityContext(getActivity());
		
		// Re-registering here pairs with the removal in onPause, so a paused fragment gets no
		// community or popup callbacks.
		mapData.addCommunityChangedListener(this);

		SelectionManager selectionManager = MapHolder.selectionManager;
		selectionManager.setPopupListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		ErrorMonitor netMonitor = MapHolder.getBradetoManager().getErrorMonitor();
		netMonitor.setActivityContext(null);
		
		mapData.removeCommunityChangedListener(this);
		
		SelectionManager selectionManager = MapHolder.selectionManager;
		selectionManager.setPopupListener(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the shared manager held by MapHolder when the fragment is destroyed.
		MapHolder.getBradetoManager().close();
		// The loading dialog goes with the screen, also when the map has not loaded yet.
		progressDialog.dismiss();
		if (mapView != null) {
			mapView = null;
		}
	}

	// *********************************************************************************************
	// Section: Listeners on Bradeto map
	// *********************************************************************************************

	@Override
	public void onCommunityChanged(Community community, Drawing drawing, DrawingLevel drawingLevel, int flags) {
		// The centre is half the drawing size, e.g. a 1200 by 800 drawing gives a centre of 600,
		// 400.
		MapHolder.mapCenterX = (float) drawing.getWidth() / 2;
		MapHolder.mapCenterY = (float) drawing.getHeight() / 2;
		
		progressDialog.dismiss();
		
		// Both init methods are called, but each draws only if its list has already arrived.
		mapLoaded = true;
		initZones();
		initSpecials();
	}

	@Override
	public void onCommunityError(int cid, int did, int lid, final int error, int flags) {
		try {
			// The alert is posted to the UI thread. If getActivity() returns null after detach,
			// the resulting exception is caught and logged instead of crashing.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BradetoErrors.showAlert(getActivity(), error);
				}
			});
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	protected void initZones() {
		// Calls loadZones on the current thread, whereas initSpecials posts loadSpecials to the UI
		// thread.
		if (mapLoaded && zonesLoaded) {
			HomeActivity.loadZones();
		}
	}
	
	protected void initSpecials() {
		if (mapLoaded && specialsLoaded) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HomeActivity.loadSpecials();
				}
			});
			
		}
	}
	
	@Override
	public void onMapClicked(final float mapX, final float mapY,
			final MapObjectInfo mapObjectInfo) {
		// All click handling runs on the UI thread. A zone object wins first, then custom
		// selection mode if a handler is set, and every other case goes to the selection manager's
		// popup.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mapObjectInfo != null && mapObjectInfo.getDetailObject() instanceof ZoneModel) {
					// click on zone
					ZoneModel zone = (ZoneModel) mapObjectInfo.getDetailObject();
					showZoneShops(zone);
				} else if (MapHolder.isCustomSelectionMode && MapHolder.mapClickHandler != null) {
					// specify special selection mode
					MapHolder.mapClickHandler.onMapClicked(mapX, mapY, mapObjectInfo);
				} else {
					MapHolder.selectionManager.onMapClicked(mapX, mapY, mapObjectInfo);
				}
			}
		});
	}
	
	/**
	 * This is triggered when the zone is clicked to show zone's shop list
	 * @param zone
	 */
	protected void showZoneShops(ZoneModel zone) {
		// Old markers are cleared before the search, so the map shows only the shops of the tapped
		// zone once shopViewListener adds them.
		HomeActivity.clearMarkers();

		RequestParams params = new RequestParams();
		// The zone's geometry id is sent as filter_geometry, so the search returns shops inside
		// that zone.
		params.add("filter_geometry", String.valueOf(zone.getGeometryId()));
		// The bar stays visible until shopViewListener hides it.
		progressBar.setVisibility(View.VISIBLE);
		GrandBazaarREST.getWithCacheEnabled(getActivity(), getString(R.string.ws_get_shop_search), params, 
				new GrandBazaarRESTResponseHandler(getActivity(), shopViewListener, false, true));
	}
	
	@Override
	public void onLeftPressed(final MapObjectInfo mapObjectInfo) {
		// The left popup button only closes the popup.
		MapHolder.selectionManager.clearSelection();
	}

	@Override
	public void onRightPressed(final MapObjectInfo mapObjectInfo) {
		// The popup is closed first. A shop or a special then opens the shop detail by shop id on
		// top of the map, with a named back stack entry so Back returns to the map. Any other
		// detail type only closes the popup.
		MapHolder.selectionManager.clearSelection();
		
		// Detail page
		if (mapObjectInfo.getDetailObject() instanceof ShopModel) {
			ShopModel shop = (ShopModel) mapObjectInfo.getDetailObject();
			ShopDetailFragment fragment = ShopDetailFragment.createInstance(shop.getShopId());
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.contentFrame, fragment, ShopDetailFragment.TAG);
			ft.addToBackStack(ShopDetailFragment.TAG);
			ft.commit();

		} else if (mapObjectInfo.getDetailObject() instanceof SpecialModel) {
			SpecialModel special = (SpecialModel) mapObjectInfo.getDetailObject();
			ShopDetailFragment fragment = ShopDetailFragment.createInstance(special.getShopId());
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.contentFrame, fragment, ShopDetailFragment.TAG);
			ft.addToBackStack(ShopDetailFragment.TAG);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		FilterFragment filterFragment;
		switch(v.getId()) {
		// Location is enabled again before the current location is requested, then the whole map
		// is shown.
		case R.id.userLocationButton:
		    MapHolder.locationManager.enableLocation();    
		    MapHolder.locationManager.getCurrentLocation();

			HomeActivity.showAllMap();
			break;
		case R.id.clearButton:
			// Clears the map, then resets the filter panel only if one exists in the fragment
			// manager.
			HomeActivity.clearMap();
			filterFragment = (FilterFragment)getFragmentManager().findFragmentByTag(FilterFragment.TAG);
			if (filterFragment != null) {
				filterFragment.clear();
			}
			break;
		}
	}

	/**
	 * Parses the JSON array into a List of ZoneModel in MapHolder.zoneList, then sets its flag and
	 * tries the zone gate.
	 */
	private GrandBazaarRESTListener zoneListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Log.i(TAG, "zones loaded");
			Gson gson = new Gson();
	        Type type = new TypeToken<List<ZoneModel>>() {}.getType();
	        MapHolder.zoneList = gson.fromJson(data, type);
	        
	        zonesLoaded = true;
	        initZones();
		}
	};
	
	/**
	 * Same flow as zoneListener, for SpecialModel into MapHolder.specialList.
	 */
	private GrandBazaarRESTListener specialListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			Log.i(TAG, "specials loaded");
			Gson gson = new Gson();
	        Type type = new TypeToken<List<SpecialModel>>() {}.getType();
	        MapHolder.specialList = gson.fromJson(data, type);
	        
	        specialsLoaded = true;
	        initSpecials();
		}
	};
	
	private GrandBazaarRESTListener shopViewListener = new GrandBazaarRESTListener() {
		@Override
		public void onResult(String message, JsonElement data) {
			// The bar is hidden before the null check, so it also goes away when no data comes
			// back. In that case the map keeps the cleared markers and shows no shops.
			progressBar.setVisibility(View.GONE);
			
			if (data != null) {
				Gson gson = new Gson();
		        Type type = new TypeToken<List<ShopModel>>() {}.getType();
		        List<ShopModel> shopList = gson.fromJson(data, type);
		        // One marker is added per shop returned for the zone.
		        for (ShopModel shopModel : shopList) {
		        	HomeActivity.addShopMarker(shopModel);
		        }
			}
		}
	};
}
