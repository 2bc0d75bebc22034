package com.galtanor.slutilities.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LocationServiceConnection;

/**
 * The SLServiceManager singleton provides a simple way to manage positioning
 * through the {@link SLIndoorLocationService}, an Android service implementation.
 */
public class SLServiceManager {

    /** The android context */
    private Context context;
    /** The singleton instance */
    private static SLServiceManager instance;
    /** Holds all the consumers, which are bound to the {@link SLIndoorLocationService}. For internal service callback handling. */
    public Map<SLConsumer, Boolean> consumers;
    /** A reference to the connected {@link SLIndoorLocationService} */
    public SLIndoorLocationService locationService;
    /** The ServiceConnection object instance */
    private ServiceConnection mConnection;

    /** Returns a reference to the singleton instance of {@link SLServiceManager} */
    public static SLServiceManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds on to the
            // Activity or Service passed in. Once the instance exists, the context passed on later
            // calls is ignored.
            instance = new SLServiceManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Constructor of the Service manager. Call {@link #getInstance(Context)} to get a reference. */
    protected SLServiceManager(Context context) {
        super();

        // The value is false while a binding has been requested and is not yet confirmed.
        // unbindService refuses a consumer until its value is true.
        this.consumers = new HashMap<SLConsumer, Boolean>();

        // Every consumer shares this one connection object, and it gets a reference to this
        // manager.
        mConnection = new LocationServiceConnection(this);

        this.context = context;
    }

    /** Add a single {@link SLGeometry} to the geofencing system.
     *
     * @param geometry The geometry to add
     * @throws SLIndoorLocationException If the service is not bound
     */
    public void addGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        // The geofencing calls fail at once while locationService is null. They do not queue the
        // request.
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().addGeometry(geometry);
    }

    /** Add a List of {@link SLGeometry} to the geofencing system.
     *
     * @param list The list of geometries to add
     * @throws SLIndoorLocationException If the service is not bound
     */
    public void addGeometry(List<SLGeometry> list) throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().addGeometry(list);
    }

    /** Bind the consumer to the service to start navigation observation.
     *
     * @param consumer The consumer to bind
     * @throws SLIndoorLocationException If the consumer is already bound
     */
    public void bindService(SLConsumer consumer) throws SLIndoorLocationException {
        // A consumer may appear in the map only once, so a second bind is rejected even while the
        // first is still pending.
        if (isBound(consumer)) {
            throw new SLIndoorLocationException("Consumer already bound");
        }

        // The consumer is recorded before binding so that isBound reports true at once. A repeat
        // call is then refused while the connection is pending.
        consumers.put(consumer, false);
        Intent i = new Intent(consumer.getContext(), SLIndoorLocationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, even when start was never
        // called. Binding goes through the consumer's own context, so unbinding must use that same
        // context.
        consumer.getContext().bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Clears the geometry list from the geofencing system.
     *
     * @throws SLIndoorLocationException If the service is not bound
     */
    public void clearGeometryList() throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().clearGeometryList();
    }

    /** Returns a reference to the {@link SLIndoorLocationManager} of the service.
     *
     * @return Returns the location manager of the service
     * @throws SLIndoorLocationException If the service is not bound or navigation was not started
     */
    public SLIndoorLocationManager getLocationManager() throws SLIndoorLocationException {
        // This needs a bound service and also a location manager, which is null until navigation
        // has been started.
        if (!this.isLocationManagerAvailable())
            throw new SLIndoorLocationException("You must be bound and started navigation to the service to use this function.");
        return locationService.getLocationManager();
    }

    /** Checks if the given consumer is bound to the service.
     *
     * @param consumer The consumer to check
     * @return True if the consumer is bound to the service, false otherwise
     */
    public boolean isBound(SLConsumer consumer) {
        return consumers.containsKey(consumer);
    }

    /** Checks if the location manager instance is available.
     *
     * @return True if the location manager is available, false otherwise
     */
    public boolean isLocationManagerAvailable() {
        return locationService != null &&
                locationService.getLocationManager() != null;
    }

    /** Register the {@link SLBroadcastReceiver} with the context to receive callbacks from the service.
     *
     * @param receiver The receiver instance which shall register
     */
    public void registerReceiver(SLBroadcastReceiver receiver) {
        // Only these actions reach the receiver, and any other broadcast action is filtered out.
        // The receiver is registered on the application context, so it stays registered until
        // unregisterReceiver is called with the same instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galtanor.service.location");
        intentFilter.addAction("com.galtanor.service.heading");
        intentFilter.addAction("com.galtanor.service.finishedloading");
        intentFilter.addAction("com.galtanor.service.error");
        intentFilter.addAction("com.galtanor.service.motiontype");
        intentFilter.addAction("com.galtanor.service.wifinotenabled");
        intentFilter.addAction("com.galtanor.service.bluetoothnotenabled");
        intentFilter.addAction("com.galtanor.service.didentergeometry");
        intentFilter.addAction("com.galtanor.service.didleavegeometry");
        intentFilter.addAction("com.galtanor.service.outlineready");

        context.registerReceiver(receiver, intentFilter);
    }

    /** Removes a single geometry from the current geofencing system
     *
     * @param geometry The geometry to remove
     * @throws SLIndoorLocationException If the service is not bound
     */
    public void removeGeometry(SLGeometry geometry) throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().removeGeometry(geometry);
    }

    /** Removes a List of geometries from the current geofencing system
     *
     * @param list The list of geometries to remove
     * @throws SLIndoorLocationException If the service is not bound
     */
    public void removeGeometry(List<SLGeometry> list) throws SLIndoorLocationException {
        if (locationService == null) {
            throw new SLIndoorLocationException("You must be bound to the service to use this function.");
        }
        locationService.getGeofencingManager().removeGeometry(list);
    }

    /** Starts navigation with navigation auto start enabled.
     *
     * @param mapKey The mapKey
     * @param customerKey The customerKey
     */
    public void start(String mapKey, String customerKey){
        this.start(mapKey, customerKey, true);
    }

    /** Starts navigation.
     *
     * @param mapKey          The mapKey
     * @param customerKey     The customerKey
     * @param autoNavStartKey if true try to set auto navigation start
     */
    public void start(String mapKey, String customerKey, Boolean autoNavStartKey) {
        // Starting the service does not depend on binding, so it can run with no consumer bound.
        Intent locationServiceIntent = new Intent(context, SLIndoorLocationService.class);
        locationServiceIntent.putExtra("com.galtanor.service.mapKey", mapKey);
        locationServiceIntent.putExtra("com.galtanor.service.customerId", customerKey);
        locationServiceIntent.putExtra("com.galtanor.service.autoStart", autoNavStartKey);

        context.startService(locationServiceIntent);
    }

    /** Start a mockup navigation with the given location.
     *
     * @param mapKey The mapKey
     * @param customerKey The customerKey
     * @param mockupLocation The mockup location
     */
    public void startMockupLocation(String mapKey, String customerKey, SLLocationState mockupLocation){
        // Unlike start, this sets no autoStart extra.
        Intent locationServiceIntent = new Intent(context, SLIndoorLocationService.class);
        locationServiceIntent.putExtra("com.galtanor.service.mapKey", mapKey);
        locationServiceIntent.putExtra("com.galtanor.service.customerId", customerKey);

        // The location travels as a Serializable extra, so SLLocationState and everything it holds
        // must stay serializable.
        Bundle b = new Bundle();
        b.putSerializable("com.galtanor.service.mockupLocation", mockupLocation);
        locationServiceIntent.putExtras(b);

        context.startService(locationServiceIntent);
    }

    /** Start a mockup navigation with a location list.
     *
     * @param mapKey The mapKey
     * @param customerKey The customerKey
     * @param mockupLocationList The locationlist
     */
    public void startMockupLocation(String mapKey, String customerKey, ArrayList<SLLocationState> mockupLocationList){
        Intent locationServiceIntent = new Intent(context, SLIndoorLocationService.class);
        locationServiceIntent.putExtra("com.galtanor.service.mapKey", mapKey);
        locationServiceIntent.putExtra("com.galtanor.service.customerId", customerKey);

        Bundle b = new Bundle();
        // This uses a different key from the single-location overload. The list is declared as
        // ArrayList because that type is Serializable.
        b.putSerializable("com.galtanor.service.mockupLocationlist", mockupLocationList);
        locationServiceIntent.putExtras(b);

        context.startService(locationServiceIntent);
    }

    /** Stops the service. There must not be any consumers bound to the service.
     * Use {@link #unbindService(SLConsumer)} to unbind a consumer.
     *
     * @throws SLIndoorLocationException If there are bound consumers
     */
    public void stop() throws SLIndoorLocationException {
        // Any consumer in the map blocks stopping, including one whose binding is still pending.
        if (consumers.size() != 0) {
            throw new SLIndoorLocationException("The service must be unbound before it is stopped!");
        }

        Intent locationServiceIntent = new Intent(context, SLIndoorLocationService.class);
        context.stopService(locationServiceIntent);
    }

    /** Unbinds the given consumer from the service.
     *
     * @param consumer The consumer which shall unbind
     * @throws SLIndoorLocationException If the consumer is either not bound or in the process of binding
     */
    public void unbindService(SLConsumer consumer) throws SLIndoorLocationException {
        if (!isBound(consumer)) {
            throw new SLIndoorLocationException("Consumer not bound!");
        }
        // A pending binding cannot be cancelled here; the consumer has to wait until its value
        // becomes true.
        if (!consumers.get(consumer)) {
            throw new SLIndoorLocationException("Consumer in process of binding!");
        }

        // Drops the consumer so it can bind again. The shared connection is unbound through the
        // consumer's context only when no other consumer is bound through that same context.
        consumers.remove(consumer);
        for (SLConsumer other : consumers.keySet()) {
            if (other.getContext() == consumer.getContext()) {
                return;
            }
        }
        consumer.getContext().unbindService(mConnection);
    }

    /** Unregister the receiver from the context to stop callbacks from the service.
     *
     * @param receiver The receiver which shall unregister
     */
    public void unregisterReceiver(SLBroadcastReceiver receiver) {
        // Android throws IllegalArgumentException if the receiver was not registered through
        // registerReceiver.
        context.unregisterReceiver(receiver);
    }
}
