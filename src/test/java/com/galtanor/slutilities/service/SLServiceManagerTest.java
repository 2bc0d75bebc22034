/*
 * Exercises SLServiceManager and SLIndoorLocationService under Robolectric, with the test playing
 * the system. It takes the intent the manager started, builds and starts the service from it, and
 * registers the service's binder for later bindService calls. Before each test, the static field
 * instance is cleared by reflection so that no manager carries over between tests. Fixes and
 * loading outcomes reach a Recorder registered as a broadcast receiver, waited for with the
 * helpers from SLIndoorLocationManagerTest.
 */
package com.galtanor.slutilities.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.galtanor.slutilities.MapServerRule;
import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.Recorder;
import com.galtanor.slutilities.SLIndoorLocationManagerTest;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SLServiceManagerTest {

    @Rule
    public MapServerRule mapServer = new MapServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder receiver = new Recorder();
    private ShadowSensorManager sensors;
    private Sensor step;
    /**
     * Returns the application, as sameContext below does, so both consumers bind through one
     * context.
     */
    private final SLConsumer consumer = new SLConsumer() {
        @Override
        public Context getContext() {
            return app;
        }
    };

    @Before
    public void newServiceManager() throws Exception {
        Field instance = SLServiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Plays the system's part: runs the service that was started and hands out its binder. */
    private ServiceController<SLIndoorLocationService> runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<SLIndoorLocationService> service =
                Robolectric.buildService(SLIndoorLocationService.class, intent).create().startCommand(0, 1);
        // From here on, bindService for this component hands out the binder of this service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SLIndoorLocationService.class),
                service.get().onBind(intent));
        return service;
    }

    /** Starts positioning through the manager, as the system would, on a device with a step sensor. */
    private ServiceController<SLIndoorLocationService> startWithStepSensor(SLServiceManager manager) {
        manager.registerReceiver(receiver);
        manager.start("YOUR_MAP_ID", "YOUR_CUSTOMER_ID", true);
        ServiceController<SLIndoorLocationService> service = runStartedService();
        // The step detector is added to the sensor manager reached through the service, since the
        // service's manager is the one listening.
        sensors = shadowOf((SensorManager) service.get().getSystemService(Context.SENSOR_SERVICE));
        step = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        sensors.addSensor(step);
        return service;
    }

    @Test
    public void aBoundServiceBroadcastsLoadingAndFixesAndSharesItsManagerUntilStopped() throws Exception {
        SLServiceManager manager = SLServiceManager.getInstance(app);
        ServiceController<SLIndoorLocationService> service = startWithStepSensor(manager);
        SLConsumer sameContext = new SLConsumer() {
            @Override
            public Context getContext() {
                return app;
            }
        };
        manager.bindService(consumer);
        manager.bindService(sameContext);
        SLIndoorLocationManagerTest.await(receiver.events, "loaded");
        // The manager exposes the very location manager the service runs, not a copy.
        assertSame(service.get().getLocationManager(), manager.getLocationManager());

        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(step).setValues(new float[] {1f}).build();
        sensors.sendSensorEventToListeners(event);
        sensors.sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
        // Two step events give two fixes, broadcast to the receiver.
        assertEquals(2, receiver.locations.size());

        // the binding both consumers share through the context stays until the last one unbinds
        manager.unbindService(consumer);
        // Unbinding the first consumer releases nothing; the second unbind releases exactly one
        // connection, so both consumers shared a single binding.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        manager.unbindService(sameContext);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        manager.stop();
        // stop asks the system to stop the service component.
        assertEquals(new ComponentName(app, SLIndoorLocationService.class), shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        sensors.sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
        // After the service is destroyed, a further step adds no fix, so the count stays at 2.
        assertEquals(2, receiver.locations.size());
    }

    @Test
    public void aSecondStartStopsTheManagerOfTheFirst() throws Exception {
        SLServiceManager manager = SLServiceManager.getInstance(app);
        ServiceController<SLIndoorLocationService> service = startWithStepSensor(manager);
        SLIndoorLocationManagerTest.await(receiver.events, "loaded");
        SLIndoorLocationManager first = service.get().getLocationManager();

        manager.start("YOUR_MAP_ID", "YOUR_CUSTOMER_ID", true);
        // The second start intent is delivered by hand to the running service with start id 2, as
        // the system would do for an already running service.
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertFalse(first.isRunning());
        // Waits for a second loading outcome, from the new manager.
        SLIndoorLocationManagerTest.awaitSize(receiver.events, 2);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(step).setValues(new float[] {1f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        // One step gives one fix, so only the new manager reports; the stopped first one adds
        // nothing.
        assertEquals(1, receiver.locations.size());
        service.destroy();
    }

    @Test
    public void mockupLocationsStartedThroughTheServiceReplayInALoop() throws Exception {
        SLServiceManager manager = SLServiceManager.getInstance(app);
        manager.registerReceiver(receiver);
        SLCoordinate3D a = new SLCoordinate3D(41.0115, 28.9670, new FloorNr(1));
        SLCoordinate3D b = new SLCoordinate3D(41.0105, 28.9690, new FloorNr(1));
        // Started through the service manager with two states; no period is given.
        manager.startMockupLocation("YOUR_MAP_ID", "YOUR_CUSTOMER_ID", new ArrayList<SLLocationState>(Arrays.asList(
                new SLLocationState(a, 2.0, SLLocationStatus.UNKNOWN), new SLLocationState(b, 2.0, SLLocationStatus.UNKNOWN))));
        ServiceController<SLIndoorLocationService> service = runStartedService();
        SLIndoorLocationManagerTest.awaitSize(receiver.locations, 3);
        // a, b, a shows the replay wrapping after the last state.
        assertEquals(Arrays.asList(a, b, a), receiver.locations.subList(0, 3));
        service.destroy();
    }
}
