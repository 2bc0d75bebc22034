/*
 * Bridges an SL indoor location manager to the Bradeto map as a process-wide singleton. Building a
 * provider creates an SL manager and registers the provider as its listener. Bradeto supplies its
 * location manager through setLocationManager and starts or stops SL navigation through the gps
 * listener callbacks. Each SL position update is stored as the last known location, forwarded to
 * the Bradeto manager with its accuracy, and used to switch the shown map level to the reported
 * floor.
 */
package com.telnedex.grandbazaar.map;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.Community;
import com.bradeto.mapapi.data.Drawing;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.data.MapData;
import com.bradeto.mapapi.location.MLocationProvider;
import com.bradeto.mapapi.standard.BradetoLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.List;

/**
 * Feeds SL indoor positions into the Bradeto map as location changes and floor switches.
 */
@SuppressWarnings("deprecation")
public class SLLocationProvider implements MLocationProvider, SLIndoorLocationManagerListener {

	/**
	 * Kept static so getInstance can compare the ids of a new request with those the current
	 * instance was built with.
	 */
	private static String customerId = null;
	private static String mapId = null;
	private BradetoLocationManager mLocationManager = null;
	private SLIndoorLocationManager slLocationManager = null;
	private static SLLocationProvider instance = null;

	private MLatLonPoint lastPosition = null;
	private Context context;
	// Private constructor to avoid instantiation
	private SLLocationProvider(Context context, String customerId, String mapId) {
		this.context = context;
		this.customerId = customerId;
		this.mapId = mapId;
		// The SL manager takes the map id before the customer id; registering this object routes
		// the load, error and update callbacks below here.
		slLocationManager = new SLIndoorLocationManager(context, mapId, customerId);
		slLocationManager.registerListener(this);
	}

	/* SLIndoorLocationManagerListener Overrides */
	public void didFinishLoadingManager() { }

	public void errorWhileLoadingManager(String errorMsg) {
		// errorMsg is not shown; the user always sees the same long toast.
		Toast.makeText(this.context, "Positioning could not be loaded! Please check internet connection and customer id/map id",
				Toast.LENGTH_LONG).show();
	}	

	public void errorWifiNotEnabled() {
	}

	public void errorBleNotEnabled() {
	}
	/* End of SLIndoorLocationManagerListener Overrides */

	// Returns the instance of this singleton
	public static synchronized SLLocationProvider getInstance(Context context, String customerId, String mapId) {
		// A new provider, with its own SL manager, replaces the cached one whenever the customer
		// id or map id differs from the last pair; TextUtils.equals treats two nulls as equal.
		if (instance == null || !TextUtils.equals(SLLocationProvider.customerId, customerId) || !TextUtils.equals(SLLocationProvider.mapId, mapId)) {
			instance = new SLLocationProvider(context, customerId, mapId);
		}
		return instance;
	}

	// Returns the last known location
	// Required for bradeto
	@Override
	public MLatLonPoint getLastKnownLocation() {
		System.out.println("getLastKnownLocation()");
		// Null until the first SL position update arrives.
		return lastPosition;
	}

	// gpsListenerActivated & gpsListenerDeactivated required for BradetoLocationManger
	@Override
	public void gpsListenerActivated() {
		System.out.println("gpsListenerActivated()");
		// Navigation runs only while Bradeto has its location listener active; deactivation stops
		// it.
		slLocationManager.startNavigation();
	}

	@Override
	public void gpsListenerDeactivated(boolean keepLastLocation) {
		System.out.println("gpsListenerDeactivated");
		if (slLocationManager != null) {
			slLocationManager.stopNavigation();
		}
	}

	// Required for bradeto
	@Override
	public void setLocationManager(BradetoLocationManager locationManager) {
		this.mLocationManager = locationManager;
	}

	@Override
	public void didUpdateHeading(double direction, SLHeadingStatus headingStatus) {
	}

	@Override
	public void didUpdateMotionType(SLMotionType motionType) {
	}

	@Override
	public void didUpdateLocation(SLCoordinate3D location, double accuracy, SLLocationStatus locationStatus) {
		System.out.println("didUpdateLocation");
		// Only latitude and longitude go into the map point; the floor is handled by
		// changeFloorNumber.
		this.lastPosition = new MLatLonPoint(location.getLatitude(), location.getLongitude());
		// Until setLocationManager has been called, updates only refresh lastPosition and reach
		// neither the map nor the floor switch.
		if (this.mLocationManager != null) {
			this.mLocationManager.onLocationChanged(this.lastPosition, (float) accuracy);
			this.changeFloorNumber(location.getFloorNr().integerValue());
		}
	}

	/**
	 * floorNr is taken as 1-based against the level list of the community's first drawing: floor 2
	 * targets index 1. The level changes only when the current level sits at a different index and
	 * the list has at least floorNr levels, so with three levels a report of floor 4 changes
	 * nothing.
	 */
	private void changeFloorNumber(int floorNr) {
		BradetoManager miceloManager = MapHolder.getBradetoManager();
		MapData mapData = miceloManager.getMapData();
		Community community = mapData.getCommunity();
		DrawingLevel currentLevel = mapData.getCurrentLevel();
		List<Drawing> drawingList = community.getDrawings();
		System.out.println("drawingList: " + drawingList);
		Drawing singleDrawing = drawingList.get(0);
		List<DrawingLevel> levelList = singleDrawing.getLevels();
		System.out.println("levelList: " + levelList);
		// indexOf gives -1 when the current level is not in this drawing's list, which then counts
		// as a different floor.
		int currentLevelIndex = levelList.indexOf(currentLevel);
		// If not the same floorNr and if exisiting floorNr
		if ((currentLevelIndex != (floorNr-1)) && levelList.size() >= floorNr) {
			DrawingLevel nextLevel = levelList.get(floorNr-1);
			int nextLevelId = nextLevel.getLevelId();
			// setLevel takes the level's id, not its position in the list.
			mapData.setLevel(nextLevelId);
			Toast.makeText(this.context, "Changed to floor " + floorNr, Toast.LENGTH_SHORT).show();
		}
	}
}
