package com.galtanor.slutilities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AbstractNavigator;
import unnamed.Environment;
import unnamed.FloorKey;
import unnamed.GeofencingManager;
import unnamed.IndoorLocationListener;
import unnamed.MapLoadTask;
import unnamed.MockupController;
import unnamed.NavigationState;
import unnamed.PositioningEngine;
import unnamed.RadioMap;
import unnamed.SensorEventType;
import unnamed.ParticleEngine;
import unnamed.Venue;

/**
 * Indoor positioning for one venue map. The constructor starts downloading and loading the map;
 * startNavigation may be called at once and takes effect when loading has finished. Every listener
 * callback runs on the main thread, and every location also goes to the geofencing manager, if one
 * is set.
 */
public class SLIndoorLocationManager extends AbstractNavigator {

    /** Seconds between two mockup locations when no period is given. */
    public static final double MOCKUP_PERIOD_SECS = 1.0;

    public String customerId;
    public Venue mapData;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler handler = mainHandler;

    private final Context context;
    private final List<SLIndoorLocationManagerListener> listeners = new CopyOnWriteArrayList<SLIndoorLocationManagerListener>();
    private GeofencingManager geofencingManager;
    private NavigationState state = NavigationState.LOADING;
    private MockupController mockupController;

    public SLIndoorLocationManager(Context context, String mapKey, String customerId) {
        this.context = context;
        this.customerId = customerId;
        settings.setContext(context);
        new Thread(new MapLoadTask(this, mapKey, null)).start();
    }

    @Override
    public PositioningEngine createEngine(Environment env, RadioMap radioMap) {
        return new ParticleEngine(env, radioMap);
    }

    @Override
    public Class<? extends PositioningEngine> getEngineClass() {
        return ParticleEngine.class;
    }

    public void registerListener(SLIndoorLocationManagerListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SLIndoorLocationManagerListener listener) {
        listeners.remove(listener);
    }

    public void setGeofencingManager(GeofencingManager geofencingManager) {
        this.geofencingManager = geofencingManager;
    }

    /**
     * Called by the loader once the map is loaded: selects the level, which creates the engine, and
     * carries out a start that was requested while loading.
     */
    public synchronized void finishMapLoading() throws SLIndoorLocationException {
        selectDefaultPath();
        if (level == null) {
            selectLevel(venue.getFloorMap().keySet().iterator().next());
        }
        NavigationState pending = state;
        state = NavigationState.IDLE;
        if (pending == NavigationState.LOADING_NAVIGATION_TO_BE_STARTED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startNavigation();
                }
            });
        } else if (pending == NavigationState.LOADING_MOCKUP_TO_BE_STARTED) {
            state = mockupController.startMockup(pending);
        }
    }

    /**
     * Selecting another level replaces the engine; while positioning runs, the new one goes on.
     */
    @Override
    public synchronized void selectLevel(FloorKey floorKey) throws SLIndoorLocationException {
        super.selectLevel(floorKey);
        if (state == NavigationState.NAVIGATION_STARTED) {
            super.startNavigation();
        }
    }

    @Override
    public synchronized void startNavigation() {
        if (state == NavigationState.LOADING) {
            state = NavigationState.LOADING_NAVIGATION_TO_BE_STARTED;
        } else if (state == NavigationState.IDLE) {
            checkRadios();
            super.startNavigation();
            state = NavigationState.NAVIGATION_STARTED;
        }
    }

    @Override
    public synchronized void stopNavigation() {
        if (mockupController != null) {
            state = mockupController.stopMockup(state);
        }
        if (state == NavigationState.LOADING_NAVIGATION_TO_BE_STARTED) {
            state = NavigationState.LOADING;
        } else if (state == NavigationState.NAVIGATION_STARTED) {
            state = NavigationState.IDLE;
        }
        super.stopNavigation();
    }

    public synchronized boolean isRunning() {
        return state == NavigationState.NAVIGATION_STARTED || state.isMockupRunning();
    }

    public void startMockupLocation(SLLocationState location) throws SLIndoorLocationException {
        startMockupLocation(Collections.singletonList(location), MOCKUP_PERIOD_SECS);
    }

    public void startMockupLocation(List<? extends SLLocationState> locations) throws SLIndoorLocationException {
        startMockupLocation(locations, MOCKUP_PERIOD_SECS);
    }

    /**
     * Replays the locations in a loop, one every periodSecs, in place of the engine's fixes.
     */
    public synchronized void startMockupLocation(List<? extends SLLocationState> locations, double periodSecs) throws SLIndoorLocationException {
        if (locations == null || locations.isEmpty()) {
            throw new SLIndoorLocationException("No mockup locations given.");
        }
        if (!(periodSecs >= 0.001)) {
            throw new SLIndoorLocationException("The mockup period must be at least 1 ms.");
        }
        stopNavigation();
        // Each start gets a new controller for its locations.
        mockupController = new MockupController(this, new ArrayList<SLLocationState>(locations), periodSecs);
        state = mockupController.startMockup(state);
    }

    /** The service calls this while a client is bound; the manager works alike in either mode. */
    public void setBoundMode() {
    }

    public void setUnboundMode() {
    }

    @Override
    public void onLocationChanged(final SLCoordinate3D position, final double accuracy, final SLLocationStatus status, SensorEventType eventType) {
        super.onLocationChanged(position, accuracy, status, eventType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchLocation(position, accuracy, status);
            }
        });
    }

    @Override
    public void onHeadingChanged(final double heading, final SLHeadingStatus headingStatus) {
        super.onHeadingChanged(heading, headingStatus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SLIndoorLocationManagerListener listener : listeners) {
                    listener.didUpdateHeading(heading, headingStatus);
                }
            }
        });
    }

    @Override
    public void onMotionTypeChanged(final SLMotionType motionType) {
        super.onMotionTypeChanged(motionType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SLIndoorLocationManagerListener listener : listeners) {
                    listener.didUpdateMotionType(motionType);
                }
            }
        });
    }

    private void dispatchLocation(SLCoordinate3D position, double accuracy, SLLocationStatus status) {
        for (SLIndoorLocationManagerListener listener : listeners) {
            listener.didUpdateLocation(position, accuracy, status);
        }
        if (geofencingManager != null) {
            geofencingManager.updatePosition(position);
        }
    }

    /**
     * Tells the listeners when Wi-Fi or Bluetooth, which the engine scans, is switched off.
     */
    private void checkRadios() {
        final boolean wifiOff = !settings.isWifiEnabled();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        final boolean bleOff = bluetooth == null || !bluetooth.isEnabled();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SLIndoorLocationManagerListener listener : listeners) {
                    if (wifiOff) {
                        listener.errorWifiNotEnabled();
                    }
                    if (bleOff) {
                        listener.errorBleNotEnabled();
                    }
                }
            }
        });
    }

    public static Context getContext(SLIndoorLocationManager manager) {
        return manager.context;
    }

    /** Runs on the main thread once the map's header is read. */
    public static void notifyMapInfoLoaded(SLIndoorLocationManager manager) {
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            if (listener instanceof IndoorLocationListener) {
                ((IndoorLocationListener) listener).didFinishLoadingBuildingOutline();
            }
        }
    }

    /** Called on the loader's thread; the listeners hear of it on the main thread. */
    public static void notifyMapLoaded(final SLIndoorLocationManager manager) {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SLIndoorLocationManagerListener listener : manager.listeners) {
                    listener.didFinishLoadingManager();
                }
            }
        });
    }

    /** Runs on the main thread; the message may be null. */
    public static void notifyError(SLIndoorLocationManager manager, String message) {
        for (SLIndoorLocationManagerListener listener : manager.listeners) {
            listener.errorWhileLoadingManager(message);
        }
    }

    /** Runs on the main thread: a mockup location takes the path of an engine fix. */
    public static void deliverLocation(SLIndoorLocationManager manager, SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        manager.lastPosition = location;
        manager.accuracy = uncertaintyRadius;
        manager.locationStatus = status;
        manager.dispatchLocation(location, uncertaintyRadius, status);
    }
}
