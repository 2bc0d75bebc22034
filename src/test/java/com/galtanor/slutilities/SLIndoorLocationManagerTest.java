/*
 * Drives SLIndoorLocationManager under Robolectric against the map files served by MapServerRule,
 * feeding fake step, barometer and Wi-Fi input and reading back what a Recorder collects.
 * Asynchronous work is advanced by hand. runUntil polls the main looper, walk sends step-detector
 * events and then idles it, and scan advances the looper clock in 2 s slices. Most tests build
 * their manager through startPositioning, which blocks until "loaded", so later assertions see a
 * loaded venue. The service tests reuse await and awaitSize.
 */
package com.galtanor.slutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLPath;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import unnamed.FloorKey;
import unnamed.MockupController;
import unnamed.NavigationMode;
import unnamed.NavigationState;
import unnamed.ParticleEngineTest;
import unnamed.VenueTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SLIndoorLocationManagerTest {

    @Rule
    public MapServerRule mapServer = new MapServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private ShadowSensorManager sensors;
    private Sensor step;

    /** Runs the main looper until done holds, for ten seconds at the most; returns done. */
    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; the sleep gives work off the main thread time
        // to progress, and idle then runs whatever it posted.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met during the last idle still counts.
        return done.getAsBoolean();
    }

    /** Runs the main looper until the event has arrived. */
    public static void await(List<String> events, String event) throws InterruptedException {
        assertTrue(events + " lacks " + event, runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return events.contains(event);
            }
        }));
    }

    /** Runs the main looper until the list holds count items. */
    public static void awaitSize(List<?> list, int count) throws InterruptedException {
        // Unlike await this does not fail on timeout; callers rely on the following assertion,
        // such as subList(0, 3), to catch a short list.
        runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.size() >= count;
            }
        });
    }

    /**
     * The step detector is added before any test builds a manager, so positioning started later
     * can find it.
     */
    @Before
    public void addStepSensor() {
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        step = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        sensors.addSensor(step);
    }

    private void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            // Each event with value 1 is one detected step; the tests expect exactly one fix per
            // step.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(step).setValues(new float[] {1f}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean scansWifi() {
        // Wi-Fi scanning is judged by whether any receiver on the application listens for scan
        // results.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                return true;
            }
        }
        return false;
    }

    private SLIndoorLocationManager startPositioning() throws InterruptedException {
        SLIndoorLocationManager manager = new SLIndoorLocationManager(context, "YOUR_MAP_ID", "YOUR_CUSTOMER_ID");
        // The listener goes on before startNavigation, so the "loaded" outcome cannot be missed;
        // navigation thus starts while the map is still loading.
        manager.registerListener(recorder);
        manager.startNavigation();
        await(recorder.events, "loaded");
        return manager;
    }

    @Test
    public void navigationStartedWhileLoadingReportsAFixOnTheVenueForEachStep() throws Exception {
        SLIndoorLocationManager manager = startPositioning();
        assertTrue(manager.isRunning());

        walk(3);
        assertEquals(3, recorder.locations.size());
        for (SLCoordinate3D fix : recorder.locations) {
            assertEquals(new FloorNr(1), fix.getFloorNr());
            // About ±110 m of latitude and ±170 m of longitude around the venue origin used in the
            // geofencing test.
            assertTrue(fix.getLatitude() > 41.0100 && fix.getLatitude() < 41.0120);
            assertTrue(fix.getLongitude() > 28.9660 && fix.getLongitude() < 28.9700);
        }
    }

    /** Lets the engine take Wi-Fi scans, one each 2 s. */
    private static void scan(int count) {
        for (int i = 0; i < count; i++) {
            // idleFor moves the looper clock by 2 s and runs the delayed tasks that fall due,
            // which is how periodic scans happen without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
    }

    /** Takes Wi-Fi scans until the latest fix is within 3 m of the position; ten at the most. */
    private boolean scanUntilNear(SLCoordinate3D position) {
        // At most ten scans, so 20 s of looper time; it stops early once a fix is near.
        for (int i = 0; i < 10 && !nearLatestFix(position); i++) {
            scan(1);
        }
        return nearLatestFix(position);
    }

    private boolean nearLatestFix(SLCoordinate3D position) {
        if (recorder.locations.isEmpty()) {
            return false;
        }
        SLCoordinate3D fix = recorder.locations.get(recorder.locations.size() - 1);
        // The floors must match, and the distance uses 111000 m per degree of latitude and 84000
        // per degree of longitude. For example, a fix 0.00002° north and 0.00002° east of the
        // position is about hypot(2.22, 1.68) ≈ 2.8 m away and counts as near.
        return fix.getFloorNr().equals(position.getFloorNr())
                && Math.hypot((fix.getLatitude() - position.getLatitude()) * 111000,
                        (fix.getLongitude() - position.getLongitude()) * 84000) < 3.0;
    }

    @Test
    public void theFixFollowsTheScansWithoutStepsToAnotherPlaceAndToTheOtherFloor() throws Exception {
        // The expectations compare the latest fix with positionAt for the same arguments given to
        // scanAt.
        ParticleEngineTest.scanAt("CB", 30.0);
        SLIndoorLocationManager manager = startPositioning();
        // Three scans and no steps, so any fix here comes from scans alone.
        scan(3);
        assertTrue(nearLatestFix(ParticleEngineTest.positionAt("CB", 30.0)));

        // 30 m further east on the same street, then on the floor above
        ParticleEngineTest.scanAt("CB", 60.0);
        assertTrue(scanUntilNear(ParticleEngineTest.positionAt("CB", 60.0)));
        ParticleEngineTest.scanAt("AC2", 40.0);
        assertTrue(scanUntilNear(ParticleEngineTest.positionAt("AC2", 40.0)));
        // The scans for "AC2" alone move the manager to floor 2.
        assertEquals(new FloorNr(2), manager.getFloorNr());
        walk(1);
        // A step after the floor change must not pull the fix away from where the scans put it.
        assertTrue(nearLatestFix(ParticleEngineTest.positionAt("AC2", 40.0)));
    }

    @Test
    public void aRideDetectedByTheBarometerTakesTheFixToTheFloorAbove() throws Exception {
        // Added before the manager is built, alongside the step detector from the setup.
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        sensors.addSensor(barometer);
        SLIndoorLocationManager manager = startPositioning();
        walk(1);
        assertEquals(new FloorNr(1), manager.getFloorNr());

        // 0.6 hPa less over 10 s: one floor up
        for (int t = 0; t < 40; t++) {
            // ramp is 0 up to t = 15, rises by 1 each second to 10 at t = 25, and then holds. The
            // pressure thus falls from 1013.25 to 1012.65 hPa; timestamps are in nanoseconds, one
            // sample per second for 40 s.
            double ramp = Math.min(Math.max(t - 15, 0), 10);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer)
                    .setTimestamp(t * 1000000000L).setValues(new float[] {(float) (1013.25 - 0.06 * ramp)}).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new FloorNr(2), manager.getFloorNr());
        walk(1);
        SLCoordinate3D fix = recorder.locations.get(recorder.locations.size() - 1);
        // Floor 2 maps to level 32701, against 32700 for floor 1 in the path test.
        assertEquals(32701, manager.convertToBradetoCoordinate(fix).getLevelId());
    }

    @Test
    public void aLevelSelectedWhilePositioningRunsGoesOnAndStopsAndStartsAgain() throws Exception {
        SLIndoorLocationManager manager = startPositioning();
        // A level chosen while running takes effect at once: the very next step's fix is on floor
        // 2.
        manager.selectLevel(new FloorKey("2"));
        walk(1);
        assertEquals(1, recorder.locations.size());
        assertEquals(new FloorNr(2), manager.getFloorNr());

        manager.stopNavigation();
        // The scans are set up while stopped, so restarting has to pick them up to reach "CB2".
        ParticleEngineTest.scanAt("CB2", 20.0);
        manager.startNavigation();
        assertTrue(scanUntilNear(ParticleEngineTest.positionAt("CB2", 20.0)));
        walk(1);
        assertEquals(new FloorNr(2), manager.getFloorNr());
    }

    @Test
    public void anUnknownMapIsALoadingError() throws Exception {
        SLIndoorLocationManager manager = new SLIndoorLocationManager(context, "NO_SUCH_MAP", "YOUR_CUSTOMER_ID");
        manager.registerListener(recorder);
        manager.startNavigation();
        await(recorder.events, "error");
        // An unknown map yields "error" and never "loaded".
        assertEquals(Collections.singletonList("error"), recorder.events);
    }

    @Test
    public void stoppedNavigationReportsNoMoreFixes() throws Exception {
        SLIndoorLocationManager manager = startPositioning();
        walk(1);
        manager.stopNavigation();
        assertFalse(manager.isRunning());

        // After stopNavigation, steps add nothing: the count stays at the one fix from before.
        walk(2);
        assertEquals(1, recorder.locations.size());
    }

    @Test
    public void mockupLocationsRequestedWhileLoadingReplayInALoop() throws Exception {
        SLIndoorLocationManager manager = new SLIndoorLocationManager(context, "YOUR_MAP_ID", "YOUR_CUSTOMER_ID");
        manager.registerListener(recorder);
        SLLocationState a = new SLLocationState(VenueTest.at(800, 560), 2.0, SLLocationStatus.UNKNOWN);
        SLLocationState b = new SLLocationState(VenueTest.at(2500, 1600), 3.0, SLLocationStatus.UNKNOWN);
        // Mockup starts before loading has finished; the replay must still begin once it is
        // loaded.
        manager.startMockupLocation(Arrays.asList(a, b), 0.02);
        await(recorder.events, "loaded");
        awaitSize(recorder.locations, 3);
        // The third fix is a again, showing that the two-state list wraps around rather than
        // ending.
        assertEquals(Arrays.asList(a.getLocation(), b.getLocation(), a.getLocation()), recorder.locations.subList(0, 3));
        assertTrue(manager.isRunning());
        manager.stopNavigation();
        assertFalse(manager.isRunning());

        // a controller that was stopped starts again
        MockupController controller = new MockupController(manager, Arrays.asList(a), 0.02);
        // Start from IDLE, then stop, and feed the returned state into a second start, which must
        // reach MOCKUP_STARTED again.
        NavigationState state = controller.stopMockup(controller.startMockup(NavigationState.IDLE));
        assertEquals(NavigationState.MOCKUP_STARTED, controller.startMockup(state));
        controller.stopMockup(NavigationState.MOCKUP_STARTED);

        try {
            // An empty list is rejected; this overload takes no period.
            manager.startMockupLocation(Collections.<SLLocationState>emptyList());
            fail("an empty mockup");
        } catch (SLIndoorLocationException expected) {
        }
        try {
            // A period of 0 is rejected even with a non-empty list.
            manager.startMockupLocation(Arrays.asList(a), 0.0);
            fail("a mockup period of 0");
        } catch (SLIndoorLocationException expected) {
        }
    }

    @Test
    public void theLoadedVenueAnswersPathLevelAndModeQueries() throws Exception {
        SLIndoorLocationManager manager = startPositioning();
        // from the west street, 24 m west of A, to the south street, 27 m south of P
        SLPath path = manager.getShortestPath(VenueTest.at(600, 1110), VenueTest.at(1680, 1920));
        assertEquals(7, path.getPathNodes().size());
        // The four segment lengths add to 189.3 m, checked to 0.1 m.
        assertEquals(24.0 + 84.0 + 54.2 + 27.1, path.getPathLength(), 0.1);

        walk(1);
        // In the default mode, the scan-result receiver is registered once positioning runs;
        // DR_ONLY removes it.
        assertTrue(scansWifi());
        manager.setNavigationMode(NavigationMode.DR_ONLY);
        assertFalse(scansWifi());
        walk(1);
        // Steps still give fixes with scanning off, one each, so two in all.
        assertEquals(2, recorder.locations.size());
        assertEquals(new FloorNr(1), manager.getFloorNr());
        assertEquals(32700, manager.convertToBradetoCoordinate(recorder.locations.get(0)).getLevelId());
        assertEquals("1", manager.getMapVersionId());

        // Wi-Fi-only mode switches Wi-Fi off; the next mode or level gives the user's setting back
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        manager.setNavigationMode(NavigationMode.WIFI_ONLY);
        // Set twice: even after the repeat, DR_WIFI below must still switch Wi-Fi back on.
        manager.setNavigationMode(NavigationMode.WIFI_ONLY);
        assertFalse(wifi.isWifiEnabled());
        manager.setNavigationMode(NavigationMode.DR_WIFI);
        assertTrue(wifi.isWifiEnabled());
        manager.setNavigationMode(NavigationMode.WIFI_ONLY);
        // Selecting a level also restores Wi-Fi after WIFI_ONLY, just as switching mode does.
        manager.selectLevel(new FloorKey("1"));
        assertTrue(wifi.isWifiEnabled());

        // Never started, so no map is loaded and a path query throws.
        SLIndoorLocationManager unloaded = new SLIndoorLocationManager(context, "NO_SUCH_MAP", "YOUR_CUSTOMER_ID");
        try {
            unloaded.getShortestPath(VenueTest.at(600, 1110), VenueTest.at(1680, 1920));
            fail("a path without a map");
        } catch (SLIndoorLocationException expected) {
        }
    }

    @Test
    public void aCachedMapLoadsWithoutTheServer() throws Exception {
        final List<String> events = new ArrayList<String>();
        new SLCacheHandler(context, new SLCacheHandler.Listener() {
            @Override
            public void didFinishCaching() {
                events.add("cached");
            }

            @Override
            public void errorWhileCaching(String message) {
                events.add("error");
            }
        }).cacheMap("YOUR_CUSTOMER_ID", "YOUR_MAP_ID");
        // Waits for caching to finish before the server goes away, and the whole outcome list must
        // be exactly "cached".
        await(events, "cached");
        assertEquals(Collections.singletonList("cached"), events);

        mapServer.stop();
        // startPositioning asserts that "loaded" arrives, so the test passes only if the cached
        // copy loads with the server stopped.
        startPositioning();
    }
}
