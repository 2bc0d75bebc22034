package com.galtanor.slutilities.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.GeofencingManager;
import unnamed.IndoorLocationListener;
import unnamed.LocalBinder;

/**
 * A service class for {@link SLIndoorLocationManager}. Location, heading, motion type and geofencing updates
 * received from the manager are broadcast as intents, which can be handled by a {@link SLBroadcastReceiver}.
 */
public class SLIndoorLocationService extends Service implements IndoorLocationListener, SLGeofencingListener {

    /**
     * Service notification for location updates.
     */
    public static final String LOCATION_NOTIFICATION          = "com.galtanor.service.location";

    /**
     * Service notification for heading updates.
     */
    public static final String HEADING_NOTIFICATION           = "com.galtanor.service.heading";

    /**
     * Service notification for finished loading the navigation manager of interest.
     */
    public static final String FINISHED_LOADING_NOTIFICATION  = "com.galtanor.service.finishedloading";

    /**
     * Service notification for error while loading the navigation manager of interest.
     */
    public static final String ERROR_NOTIFICATION             = "com.galtanor.service.error";

    /**
     * Service notification for motion type updates.
     */
    public static final String MOTIONTYPE_NOTIFICATION        = "com.galtanor.service.motiontype";

    /**
     * Service notification for not enabled wifi error.
     */
    public static final String WIFI_NOT_ENABLED_NOTIFICATION  = "com.galtanor.service.wifinotenabled";

    /**
     * Service notification for not enabled Bluetooth error.
     */
    public static final String BLE_NOT_ENABLED_NOTIFICATION  = "com.galtanor.service.bluetoothnotenabled";

    /**
     * Service notification for entering a geometry.
     */
    public static final String DID_ENTER_GEOMETRY_NOTIFICATION  = "com.galtanor.service.didentergeometry";

    /**
     * Service notification for leaving a geometry.
     */
    public static final String DID_LEAVE_GEOMETRY_NOTIFICATION  = "com.galtanor.service.didleavegeometry";

    /**
     * Service notification for general outline is available.
     */
    public static final String OUTLINE_READY_NOTIFICATION      = "com.galtanor.service.outlineready";

    /**
     * Key for location updates.
     */
    public static final String LOCATION_PAR                    = "com.galtanor.service.objectPass.location";

    /**
     * Key for heading updates.
     */
    public static final String HEADING_PAR                    = "com.galtanor.service.objectPass.heading";

    /**
     * Key for geometry updates.
     */
    public static final String GEOMETRY_PAR                    = "com.galtanor.service.objectPass.geometry";

    /**
     * Key for motion type updates.
     */
    public static final String MOTIONTYPE_PAR                 = "com.galtanor.service.objectPass.motiontype";

    /**
     * Key for error message while loading indoor maps.
     */
    public static final String ERRORMSG                       = "com.galtanor.service.errorMessage";

    /**
     * Key for the custom indoor map identifier.
     */
    public static final String MAPKEY                         = "com.galtanor.service.mapKey";

    /**
     * Key for the customer identifier.
     */
    public static final String CUSTOMERID					   = "com.galtanor.service.customerId";

    /**
     * Key for the mockup position.
     */
    public static final String MOCKUPLOCATION			   = "com.galtanor.service.mockupLocation";

    /**
     * Key for a list of mockup locations.
     */
    public static final String MOCKUPLOCATION_LIST		   = "com.galtanor.service.mockupLocationlist";

    /**
     * Auxiliary key to start the service right away.
     */
    public static final String AUTOSTART					   = "com.galtanor.service.autoStart";

    /**
     * The same binder instance is returned to every client.
     */
    private final IBinder 									         mBinder = new LocalBinder(this);

    /**
     * Number of currently bound clients.
     */
    private int bindCounter = 0;

    /**
     * Null until the first onStartCommand. Each start command replaces it with a new manager, so
     * getLocationManager can return null before then.
     */
    private SLIndoorLocationManager locationManager;

    private GeofencingManager geofencingManager;

    /**
     * Cast collection to Java List.
     * <p>
     * Helper method to induce casting of a generic collection to a Java List.
     *
     * @param clazz
     *            Class of the message type.
     * @param collection
     *            Collection that is converted to a Java List.
     *
     * @return Newly created list.
     */
    public static <T> List<T> castList(Class<? extends T> clazz, Collection<?> collection) {
        // A null collection gives null. Each element is cast with clazz, so an element of another
        // type throws ClassCastException. The result is a new list, independent of the input.
        List<T> r = null;
        if (collection == null) {
            return (r);
        }
        r = new ArrayList<>(collection.size());
        for (Object o : collection) {
            r.add(clazz.cast(o));
        }
        return (r);
    }

    /**
     * onCreate runs before onStartCommand, so geofencingManager is already set when it is handed
     * to the new manager. Note the argument order differs from the manager's constructor. A manager
     * from an earlier start command is stopped and detached first.
     */
    private void initLocationManager(String customerId, final String mapKey) {
        stopLocationService();
        locationManager = new SLIndoorLocationManager(this, mapKey, customerId);
        locationManager.setGeofencingManager(geofencingManager);
        locationManager.registerListener(this);
    }

    private void startLocationService() {
        locationManager.startNavigation();
    }

    private void startMockupLocationService(final SLLocationState mockupLocation) {
        // A mock location starts only when the manager is not running. Failures are printed and
        // broadcast as errors, and the start command still completes.
        if (!locationManager.isRunning()) {
            try {
                locationManager.startMockupLocation(mockupLocation);
            } catch (SLIndoorLocationException e) {
                e.printStackTrace();
                errorWhileLoadingManager(e.getMessage());
            }
        }
    }

    private void startMockupLocationService(final List<? extends SLLocationState> mockupLocations) {
        if (!locationManager.isRunning()) {
            try {
                locationManager.startMockupLocation(mockupLocations);
            } catch (SLIndoorLocationException e) {
                e.printStackTrace();
                errorWhileLoadingManager(e.getMessage());
            }
        }
    }

    private void stopLocationService() {
        // The null check covers a service that is bound and destroyed without ever receiving a
        // start command.
        if (null != locationManager) {
            locationManager.stopNavigation();
            locationManager.unregisterListener(this);
        }
    }

    /**
     * Zero clients gives unbound mode and a positive count gives bound mode; a negative count
     * changes nothing. Without a manager nothing happens, so binds before a start command only
     * take effect when this runs again.
     */
    private void updateMode() {
        if (null != locationManager) {
            if (0 == bindCounter) {
                locationManager.setUnboundMode();
            } else if (bindCounter > 0) {
                locationManager.setBoundMode();
            }
        }
    }

    @Override
    public void didEnterGeometry(SLGeometry geometry) {
        // Every broadcast is limited to this app's package, so only receivers in the same app get
        // it.
        Intent serviceIntent = new Intent(DID_ENTER_GEOMETRY_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        SLGeometryUpdate geometryUpdate = new SLGeometryUpdate(geometry);
        Bundle b = new Bundle();
        b.putParcelable(SLIndoorLocationService.GEOMETRY_PAR, geometryUpdate);
        serviceIntent.putExtras(b);
        sendBroadcast(serviceIntent);
    }

    @Override
    public void didFinishLoadingBuildingOutline() {
        Intent serviceIntent = new Intent(OUTLINE_READY_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        sendBroadcast(serviceIntent);
    }

    @Override
    public void didFinishLoadingManager() {
        // Applies the mode for the current client count before clients hear that loading finished.
        updateMode();
        Intent serviceIntent = new Intent(FINISHED_LOADING_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        sendBroadcast(serviceIntent);
    }

    @Override
    public void didLeaveGeometry(SLGeometry geometry) {
        Intent serviceIntent = new Intent(DID_LEAVE_GEOMETRY_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        SLGeometryUpdate geometryUpdate = new SLGeometryUpdate(geometry);
        Bundle b = new Bundle();
        b.putParcelable(SLIndoorLocationService.GEOMETRY_PAR, geometryUpdate);
        serviceIntent.putExtras(b);
        sendBroadcast(serviceIntent);
    }

    @Override
    public void didUpdateHeading(double heading, SLHeadingStatus status) {
        Intent serviceIntent = new Intent(HEADING_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        SLHeadingUpdate headingUpdate = new SLHeadingUpdate(heading, status);
        Bundle b = new Bundle();
        b.putParcelable(SLIndoorLocationService.HEADING_PAR, headingUpdate);
        serviceIntent.putExtras(b);
        sendBroadcast(serviceIntent);
    }

    @Override
    public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        Intent serviceIntent = new Intent(LOCATION_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        SLLocationState locationUpdate = new SLLocationState(location,uncertaintyRadius,status);
        Bundle b = new Bundle();
        // Sent as Serializable, unlike the other updates, so receivers must read it with
        // getSerializableExtra.
        b.putSerializable(SLIndoorLocationService.LOCATION_PAR, locationUpdate);
        serviceIntent.putExtras(b);
        sendBroadcast(serviceIntent);
    }

    @Override
    public void didUpdateMotionType(SLMotionType motionType) {
        Intent serviceIntent = new Intent(MOTIONTYPE_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        SLMotionTypeUpdate motionTypeUpdate = new SLMotionTypeUpdate(motionType);
        Bundle b = new Bundle();
        b.putParcelable(SLIndoorLocationService.MOTIONTYPE_PAR, motionTypeUpdate);
        serviceIntent.putExtras(b);
        sendBroadcast(serviceIntent);
    }

    @Override
    public void errorBleNotEnabled() {
        Intent serviceIntent = new Intent(BLE_NOT_ENABLED_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        sendBroadcast(serviceIntent);
    }

    @Override
    public void errorWhileLoadingManager(String message) {
        Intent serviceIntent = new Intent(ERROR_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra(SLIndoorLocationService.ERRORMSG, message);
        sendBroadcast(serviceIntent);
    }

    @Override
    public void errorWifiNotEnabled() {
        Intent serviceIntent = new Intent(WIFI_NOT_ENABLED_NOTIFICATION);
        serviceIntent.setPackage(getPackageName());
        sendBroadcast(serviceIntent);
    }

    public SLGeofencing getGeofencingManager() {
        return geofencingManager;
    }

    public SLIndoorLocationManager getLocationManager() {
        return locationManager;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        updateOnBind();
        return mBinder;
    }

    @Override
    public void onCreate() {
        geofencingManager = new GeofencingManager();
        // Registered once per service instance and removed again in onDestroy.
        geofencingManager.addListener(this);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Stops navigation and detaches from the location manager before the geofencing listener
        // is removed.
        stopLocationService();
        geofencingManager.removeListener(this);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onRebind(android.content.Intent)
     */
    @Override
    public void onRebind(Intent intent) {
        updateOnBind();
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String mapKey = intent.getStringExtra(SLIndoorLocationService.MAPKEY);
        final String customerId = intent.getStringExtra(SLIndoorLocationService.CUSTOMERID);
        // Missing MAPKEY or CUSTOMERID extras are passed on as null.
        initLocationManager(customerId, mapKey);
        final SLLocationState mockupLocation =
                (SLLocationState) intent.getSerializableExtra(SLIndoorLocationService.MOCKUPLOCATION);
        // The raw ArrayList cast lets castList check each element. A list extra holding other
        // types throws ClassCastException.
        final List<SLLocationState> mockupLocations = castList(SLLocationState.class, (ArrayList) intent
                .getSerializableExtra(SLIndoorLocationService.MOCKUPLOCATION_LIST));
        // AUTOSTART defaults to true. A single mock location wins over a list, and real navigation
        // runs only when neither is given. With AUTOSTART false, the manager is only created.
        if (intent.getBooleanExtra(SLIndoorLocationService.AUTOSTART, true)) {
            if (null != mockupLocation)
                startMockupLocationService(mockupLocation);
            else if (null != mockupLocations)
                startMockupLocationService(mockupLocations);
            else
                startLocationService();
        }

        // The system does not recreate the service after killing it unless new start intents are
        // pending.
        return Service.START_NOT_STICKY;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Decremented before updating the mode, so the last unbind switches the manager to unbound
        // mode.
        --bindCounter;
        updateMode();
        // True for notification subsequent onRebind() call.
        return true;
    }

    /**
     * Registers a newly bound client and updates the mode of the location manager.
     */
    public void updateOnBind() {
        // Public; any call outside onBind or onRebind raises the count without a matching
        // onUnbind.
        ++bindCounter;
        updateMode();
    }
}
