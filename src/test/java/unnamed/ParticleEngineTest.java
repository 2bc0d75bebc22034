/*
 * Tests ParticleEngine and ElevatorStateDetector on the sample venue under Robolectric. scanAt
 * makes the shadow WifiManager return scans built from the signals the radio map expects at a
 * point on a link. positionAt turns such a point into a coordinate, and both helpers are public
 * static so other tests can use them. One shared listener records fixes and motion types. The
 * elevator tests feed the same synthetic barometer series to a detector and to the engine, then
 * compare the resulting events in order. The engine's scan timing is driven by idling the main
 * looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The particle engine on the sample venue, fed by the device's Wi-Fi scans and barometer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParticleEngineTest {
    private final List<SLCoordinate3D> fixes = new ArrayList<SLCoordinate3D>();
    /**
     * Motion types from the engine and states and step counts from the detector all land here in
     * arrival order, so assertions compare one mixed list.
     */
    private final List<Object> events = new ArrayList<Object>();

    private final PositionListener listener = new PositionListener() {
        @Override
        public void onHeadingChanged(double heading, SLHeadingStatus status) {
        }

        @Override
        public void onLocationChanged(SLCoordinate3D position, double accuracy, SLLocationStatus status,
                SensorEventType type) {
            fixes.add(position);
        }

        @Override
        public void onMotionTypeChanged(SLMotionType motionType) {
            events.add(motionType);
        }
    };

    @After
    public void forgetContext() {
        // Clears the singleton's context, which the Wi-Fi test sets.
        SdkContext.getInstance().setContext(null);
    }

    /** Makes the device's Wi-Fi scans those that the sample venue's radio map expects on the link. */
    public static void scanAt(String link, double offset) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ScanResult> scan = new ArrayList<ScanResult>();
        RadioMap radioMap = VenueTest.loadSample().getRadioMap();
        // Uses the radio map's expected readings for the first 15 access points at that point.
        for (SignalSample reading : ParticleFilterTest.readingsAt(radioMap, new PathPoint(new LinkId(link), offset), 15)) {
            ScanResult result = new ScanResult();
            result.BSSID = reading.propertyId().toString();
            // ScanResult.level is an int, so the expected signal is rounded.
            result.level = (int) Math.round(reading.value());
            // 2412 MHz is channel 1 of the 2.4 GHz band, which matches the WIFI_2p4GHz readings.
            result.frequency = 2412;
            scan.add(result);
        }
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
    }

    /** The sample venue's position on the link, on the link's floor. */
    public static SLCoordinate3D positionAt(String link, double offset) throws Exception {
        MapModel model = VenueTest.loadSample();
        PathPoint point = new PathPoint(new LinkId(link), offset);
        // Takes the first floor that the point's link lies on.
        Environment level = model.levelOn(model.floorsOf(point.junctionId).get(0));
        return level.getLocator().toCoordinate3D(level.getGraphPointFor(point));
    }

    @Test
    public void wifiScansBringTheFixToTheSpotTheyMatch() throws Exception {
        // Set before the engine starts; forgetContext clears it afterwards.
        SdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        MapModel model = VenueTest.loadSample();
        Environment level = model.getEnvironment(new FloorKey("1"));
        PathPoint spot = new PathPoint(new LinkId("CB"), 30.0);
        scanAt("CB", 30.0);

        ParticleEngine engine = new ParticleEngine(level, model.getRadioMap());
        engine.setListener(listener);
        engine.start();
        // Advances the looper by three scan intervals, after which the test expects four fixes and
        // checks the last one.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ParticleEngine.SCAN_INTERVAL_MILLIS));
        }
        engine.stop();
        assertEquals(4, fixes.size());
        GraphPoint fix = level.getLocator().toGraphPoint(fixes.get(3));
        // The final fix must lie within 3.0 graph units of the spot the scans were built for.
        assertTrue(fix.toString(), fix.distanceTo(level.getGraphPointFor(spot)) < 3.0);
    }

    @Test
    public void elevatorRideIsDetectedAndReportedAsMotionType() throws Exception {
        MapModel model = VenueTest.loadSample();
        Environment level = model.getEnvironment(new FloorKey("1"));
        ParticleEngine engine = new ParticleEngine(level, model.getRadioMap());
        engine.setListener(listener);
        ElevatorStateDetector detector = new ElevatorStateDetector(new StateListener() {
            @Override
            public void onStepsChanged(int steps) {
                events.add(steps);
            }

            @Override
            public void onStateChanged(DetectionState state) {
                events.add(state);
            }
        });
        // 90 one-second samples. Pressure is flat until t = 40, then falls 0.06 hPa/s while ramp
        // climbs from 1 to 20 (t = 41 to 60), then stays 1.2 hPa lower. Falling pressure means
        // going up.
        for (int t = 0; t < 90; t++) {
            double ramp = Math.min(Math.max(t - 40, 0), 20);
            // Timestamps are in nanoseconds: t seconds times 10^9.
            PressureEvent sample = new PressureEvent(t * 1_000_000_000L, 1013.25 - 0.06 * ramp);
            detector.onPressureSample(sample);
            engine.onPressureSample(sample);
        }
        // The filtered rate stays below the elevator speed, so the engine reports an escalator ride.
        assertEquals(Arrays.asList(DetectionState.UP_CHANGE_IN_PROGRESS, SLMotionType.ESCALATOR,
                DetectionState.UP_CHANGE_DETECTED, 2, SLMotionType.STANDING), events.subList(1, 6));
    }

    @Test
    public void aChangeTooSmallForAStepIsCarriedIntoTheNextStepsOnly() {
        final List<Integer> steps = new ArrayList<Integer>();
        ElevatorStateDetector detector = new ElevatorStateDetector(new StateListener() {
            @Override
            public void onStepsChanged(int count) {
                steps.add(count);
            }

            @Override
            public void onStateChanged(DetectionState state) {
            }
        });
        // hPa per second for so many seconds; rising pressure is a ride down. The ride up of 0.5 hPa
        // is too small for a step.
        int[] seconds = {40, 5, 15, 12, 6, 5, 15, 12, 15, 12, 38};
        double[] rates = {0, 0.1, 0, 0.05, 0, -0.1, 0, 0.08, 0, -0.05, 0};
        double pressure = 1013.25;
        long t = 0;
        for (int i = 0; i < seconds.length; i++) {
            for (int s = 0; s < seconds[i]; s++, t++) {
                // Each sample is sent before the rate is added, so a segment's change shows from
                // its second sample on.
                detector.onPressureSample(new PressureEvent(t * 1_000_000_000L, pressure));
                pressure += rates[i];
            }
        }
        // The last ride, 0.6 hPa up, is one step: what was carried into the ride before it is not
        // added again.
        assertEquals(Arrays.asList(-2, -1, 1), steps);
    }
}
