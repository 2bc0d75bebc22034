package com.bradeto.mapapi.location;

import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.standard.BradetoLocationManager;

/**
 * A source of the user's position. BradetoLocationManager activates it while the location is
 * enabled, and the provider reports each fix to the manager's onLocationChanged.
 */
public interface MLocationProvider {

	MLatLonPoint getLastKnownLocation();

	void gpsListenerActivated();

	void gpsListenerDeactivated(boolean keepLastLocation);

	void setLocationManager(BradetoLocationManager locationManager);
}
