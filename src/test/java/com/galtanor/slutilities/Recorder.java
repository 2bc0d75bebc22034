/*
 * Subclasses SLBroadcastReceiver so that one object can be registered as a manager listener or
 * receive the service's broadcasts in the service tests. It keeps only fixes, and loading outcomes
 * as "loaded" or "error"; heading, motion, radio and geometry callbacks are ignored.
 */
package com.galtanor.slutilities;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.service.SLBroadcastReceiver;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what a listener of the manager, or a receiver of the service's broadcasts, hears.
 */
public class Recorder extends SLBroadcastReceiver {
    /**
     * Holds loading outcomes in arrival order; tests poll it and some compare it whole, so any
     * extra entry counts.
     */
    public final List<String> events = new ArrayList<String>();
    public final List<SLCoordinate3D> locations = new ArrayList<SLCoordinate3D>();

    @Override
    public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
        // Only the coordinate is kept, without the uncertainty or status; tests count these and
        // compare the last or first few.
        locations.add(location);
    }

    @Override
    public void didUpdateHeading(double heading, SLHeadingStatus status) {
    }

    @Override
    public void didUpdateMotionType(SLMotionType motionType) {
    }

    @Override
    public void didFinishLoadingManager() {
        events.add("loaded");
    }

    @Override
    public void errorWhileLoadingManager(String message) {
        events.add("error");
    }

    @Override
    public void errorWifiNotEnabled() {
    }

    @Override
    public void errorBleNotEnabled() {
    }

    @Override
    public void didEnterGeometry(SLGeometry geometry) {
    }

    @Override
    public void didLeaveGeometry(SLGeometry geometry) {
    }
}
