/*
 * Receives the service's broadcasts and turns each one into a call on the listener and geofencing
 * callbacks that a subclass implements. onReceive hands the intent to performAction. performAction
 * matches the action string against the service's notification constants, unpacks the extra stored
 * under the matching key and calls the corresponding method. Actions it does not match, including
 * the outline-ready notification, are only printed.
 */
package com.galtanor.slutilities.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.type.SLLocationState;

/**
 * A definition of a broadcast receiver class handling all features of {@link SLIndoorLocationService}. Based on this
 * class a developer can specify his actions whenever a certain event in terms of location and status updates occurs. The
 * overridable methods represent these different actions that can be performed.
 */
public abstract class SLBroadcastReceiver extends BroadcastReceiver implements SLIndoorLocationManagerListener,
		SLGeofencingListener {

    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // performAction returns false only when no constant matched. For a matched action the
        // callback has already run by the time this check happens.
        if (!performAction(intent)) {
            System.out.println("Received unknown notification: " + intent.getAction());
        }
    }

    boolean performAction(Intent intent) {
        boolean result = true;
        // Location state travels as a Serializable extra, so it is read with getSerializableExtra
        // and cast. The heading, motion type and geometry updates are Parcelables rebuilt through
        // their CREATOR.
        if (intent.getAction().equals(SLIndoorLocationService.LOCATION_NOTIFICATION)) {
            final SLLocationState locUpdate = (SLLocationState) intent
                    .getSerializableExtra(SLIndoorLocationService.LOCATION_PAR);
            // The state is split back into the three arguments the service was given in
            // didUpdateLocation.
            didUpdateLocation(locUpdate.getLocation(), locUpdate.getUncertaintyRadius(), locUpdate.getStatus());
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.HEADING_NOTIFICATION)) {
            final SLHeadingUpdate headingUpdate = intent.getParcelableExtra(SLIndoorLocationService.HEADING_PAR);
            didUpdateHeading(headingUpdate.getHeading(), headingUpdate.getStatus());
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.FINISHED_LOADING_NOTIFICATION)) {
            didFinishLoadingManager();
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.ERROR_NOTIFICATION)) {
            // The error message is a plain string extra under ERRORMSG, with no wrapper object.
            errorWhileLoadingManager(intent.getStringExtra(SLIndoorLocationService.ERRORMSG));
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.MOTIONTYPE_NOTIFICATION)) {
            final SLMotionTypeUpdate motionTypeUpdate = intent
                    .getParcelableExtra(SLIndoorLocationService.MOTIONTYPE_PAR);
            didUpdateMotionType(motionTypeUpdate.getMotionType());
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.WIFI_NOT_ENABLED_NOTIFICATION)) {
            // The Wi-Fi, Bluetooth and finished-loading events carry no extras; the action alone
            // signals them.
            errorWifiNotEnabled();
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.BLE_NOT_ENABLED_NOTIFICATION)) {
            errorBleNotEnabled();
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_ENTER_GEOMETRY_NOTIFICATION)) {
            final SLGeometryUpdate geometryUpdate = intent.getParcelableExtra(SLIndoorLocationService.GEOMETRY_PAR);
            // The geometry handed on here is what SLGeometryUpdate rebuilt from the parcel, which
            // carries only the id name.
            didEnterGeometry(geometryUpdate.getGeometry());
            result = true;
        } else if (intent.getAction().equals(SLIndoorLocationService.DID_LEAVE_GEOMETRY_NOTIFICATION)) {
            final SLGeometryUpdate geometryUpdate = intent.getParcelableExtra(SLIndoorLocationService.GEOMETRY_PAR);
            didLeaveGeometry(geometryUpdate.getGeometry());
            result = true;
        } else {
            // Any unmatched action lands here, and onReceive then prints it.
            result = false;
        }
        return result;
    }
}
