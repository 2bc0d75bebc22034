package com.bradeto.mapapi.standard;

import android.content.Context;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.MapViewListener;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.bradeto.mapapi.location.MLocationProvider;
import com.bradeto.mapapi.render.BradetoMapView;

/**
 * Shows the user's position: a provider reports fixes to onLocationChanged, which moves a dot (the
 * theme's location marker) in the "MIC_LOC" layer. The provider runs while the location is enabled
 * and a map view is shown.
 */
public class BradetoLocationManager implements MapViewListener {

	public static final String LOCATION_LAYER = "MIC_LOC";

	private MLocationProvider provider;
	private final AnnotationLayer layer = new AnnotationLayer(LOCATION_LAYER, LOCATION_LAYER);
	private final MarkerOverlay dot = new MarkerOverlay();
	private volatile MLatLonPoint currentLocation;
	private boolean active = false;

	/** The context is not needed: the provider brings its own. */
	public BradetoLocationManager(Context context) {
		dot.setThemeMarker(MarkerOverlay.LOCATION_MARKER);
		dot.setClickable(false);
		layer.addAnnotation(dot);
	}

	public void setLocationProvider(MLocationProvider provider) {
		this.provider = provider;
		provider.setLocationManager(this);
	}

	/** Adds the location layer to the manager's map data and follows its map view. */
	public void connect(BradetoManager manager) {
		manager.getMapData().addLayer(layer);
		layer.show();
		manager.addMapViewListener(this);
	}

	/** Activates the provider, once until it is deactivated. */
	public synchronized void enableLocation() {
		if (!active && provider != null) {
			active = true;
			provider.gpsListenerActivated();
		}
	}

	private synchronized void disableLocation() {
		if (active) {
			active = false;
			provider.gpsListenerDeactivated(true);
		}
	}

	/** A detached view (null) stops the provider, so positioning does not outlive the map. */
	@Override
	public void setMapView(BradetoMapView view) {
		if (view == null) {
			disableLocation();
		}
	}

	/**
	 * @return the last fix, or the provider's last known location before the first one
	 */
	public MLatLonPoint getCurrentLocation() {
		MLatLonPoint p = currentLocation;
		if (p == null && provider != null) {
			p = provider.getLastKnownLocation();
		}
		return p;
	}

	/** Moves the dot to the new position, on whichever level is shown; the layer redraws the map. */
	public void onLocationChanged(MLatLonPoint location, float accuracy) {
		currentLocation = location;
		dot.setLocation(location);
	}
}
