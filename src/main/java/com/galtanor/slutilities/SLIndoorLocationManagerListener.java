/*
 * Callbacks the indoor location manager posts to the main thread: engine and mockup locations,
 * heading and motion changes, the end or failure of map loading, and radio warnings.
 */
package com.galtanor.slutilities;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Receives the results of an {@link SLIndoorLocationManager}, always on the main thread.
 */
public interface SLIndoorLocationManagerListener {

    void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status);

    void didUpdateHeading(double heading, SLHeadingStatus status);

    void didUpdateMotionType(SLMotionType motionType);

    void didFinishLoadingManager();

    void errorWhileLoadingManager(String message);

    /**
     * Sent, together with errorBleNotEnabled when both radios are off, each time navigation starts
     * from the idle state.
     */
    void errorWifiNotEnabled();

    void errorBleNotEnabled();
}
