/*
 * Unit-tests parts of the particle filter on the sample venue: UpdateSelector's heading weights,
 * SimulationSelector's movement of particles by one step, and LocationUpdater's choice between
 * reweighting and reinitialising from Wi-Fi readings. Behaviour is switched through fields of the
 * SdkContext singleton. Because those fields outlive a test, restoreSettings puts them back after
 * each one. readingsAt builds noise-free readings from the radio map, and ParticleEngineTest uses
 * it too. particles builds a set whose weights all start at zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galtanor.slutilities.type.FloorNr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Heading weights, particle movement and radio updates on the sample venue. */
public class ParticleFilterTest {
    /**
     * This is the shared singleton, so any field changed here would leak into later tests without
     * restoreSettings.
     */
    private final SdkContext settings = SdkContext.getInstance();

    @After
    public void restoreSettings() {
        settings.deadEndCrossing = false;
        settings.updateType = UpdateType.HEADING_DEPENDENT_UPDATE;
        settings.simulationType = SimulationType.HEADING_DEPENDENT_SIM;
        settings.localInitEnabled = true;
    }

    /** Readings of the first count access points as the sample venue's radio map expects them at point. */
    static List<SignalSample> readingsAt(RadioMap radioMap, PathPoint point, int count) {
        List<SignalSample> readings = new ArrayList<SignalSample>();
        for (int a = 1; a <= count; a++) {
            // %02x gives two lowercase hex digits, so the ids stay distinct for counts up to 255.
            PropertyId id = PropertyId.of(String.format("02:00:00:00:00:%02x", a));
            readings.add(new SignalSample(RadioType.WIFI_2p4GHz, id,
                    radioMap.radioLinks.get(point.junctionId).signalAt(point.offset, id)));
        }
        return readings;
    }

    static ParticleSet particles(PathPoint... points) {
        ParticleSet set = new ParticleSet();
        // A new double array starts at all zeros, so no particle has weight before the first
        // update.
        set.reinitialize(new ArrayList<PathPoint>(Arrays.asList(points)), new double[points.length]);
        return set;
    }

    @Test
    public void headingWeightsFavourLinksAlongTheHeadingAndZeroDeadEnds() throws Exception {
        Environment level = VenueTest.loadSample().getEnvironment(new FloorKey("1"));
        ParticleSet set = particles(new PathPoint(new LinkId("CB"), 10.0), new PathPoint(new LinkId("MC"), 10.0),
                new PathPoint(new LinkId("BE"), 10.0));
        UpdateSelector selector = new UpdateSelector(level);
        UpdateStrategy strategy = selector.strategy;
        // With heading π/2 and a distance of 0, CB scores 1, MC stays under 0.2 and the dead end
        // BE gets 0. The settings haven't changed, so the strategy is kept.
        selector.update(set, new Observation(Math.PI / 2, 0.0));
        assertSame(strategy, selector.strategy);
        assertEquals(1.0, set.weights[0], 1e-9);
        assertTrue(set.weights[1] < 0.2);
        assertEquals(0.0, set.weights[2], 0.0);

        settings.deadEndCrossing = true;
        settings.updateType = UpdateType.HEADING_AND_DISTANCE_DEPENDENT_UPDATE;
        // The changed updateType makes the selector build a new strategy. Heading π now favours
        // MC, and with deadEndCrossing on, BE gets weight again.
        selector.update(set, new Observation(Math.PI, 0.0));
        assertNotSame(strategy, selector.strategy);
        assertEquals(1.0, set.weights[1], 1e-9);
        assertTrue(set.weights[0] < 0.2 && set.weights[2] > 0.1);
    }

    @Test
    public void stepsMoveParticlesAlongTheirLinksAcrossJunctions() throws Exception {
        Environment level = VenueTest.loadSample().getEnvironment(new FloorKey("1"));
        double ac = level.findJunction(new LinkId("AC")).getLength();
        double mc = level.findJunction(new LinkId("MC")).getLength();
        ParticleSet set = particles(new PathPoint(new LinkId("AC"), ac - 1.0), new PathPoint(new LinkId("CB"), 5.0),
                new PathPoint(new LinkId("MC"), mc - 1.0));
        // A 3.0 step moves AC at length − 1 past its end by 2.0 onto CB, and CB from 5.0 to 8.0.
        // MC at length − 1 crosses onto CP at 2.0.
        new SimulationSelector(level).simulate(set, new Observation(Math.PI / 2, 3.0));
        assertEquals("CB", set.particleAt(0).junctionId.toString());
        assertEquals(2.0, set.particleAt(0).offset, 1e-6);
        assertEquals(8.0, set.particleAt(1).offset, 1e-6);
        assertEquals("CP", set.particleAt(2).junctionId.toString());
        assertEquals(2.0, set.particleAt(2).offset, 1e-6);

        settings.simulationType = SimulationType.HEADING_AND_JUMP_DEPENDENT_SIM;
        double be = level.findJunction(new LinkId("BE")).getLength();
        set = particles(new PathPoint(new LinkId("BE"), be - 1.0), new PathPoint(new LinkId("AC"), ac - 1.0));
        new SimulationSelector(level).simulate(set, new Observation(Math.PI / 2, 3.0));
        // With jump-dependent simulation, the particle near BE's end stops at the end, while the
        // one on AC still crosses onto CB.
        assertEquals(be, set.particleAt(0).offset, 1e-6);
        assertEquals("CB", set.particleAt(1).junctionId.toString());
    }

    @Test
    public void locateReweightsOrReinitialisesAsTheRulesSay() throws Exception {
        RadioMap radioMap = VenueTest.loadSample().getRadioMap();
        LocationUpdater updater = new LocationUpdater(radioMap);
        PathPoint spot = new PathPoint(new LinkId("CB"), 30.0);
        ParticleSet set = particles(spot, new PathPoint(new LinkId("CB"), 60.0));

        // Two readings give NO_USED_WIFI, while six are enough for a standard update.
        assertEquals(UpdateResult.NO_USED_WIFI, updater.locate(set, readingsAt(radioMap, spot, 2), true, false, 1.0));
        assertEquals(UpdateResult.STANDARD_UPDATE, updater.locate(set, readingsAt(radioMap, spot, 6), true, false, 1.0));
        // After that update the particle at the spot holds nearly all the weight, against the one
        // 30 units further along CB.
        assertTrue(set.weights[0] > 0.99);

        // Particles far from the readings score -3 a reading, the level's points about 0.
        PathPoint[] far = new PathPoint[20];
        // All 20 particles share one PathPoint on WA, far from where the readings fit.
        Arrays.fill(far, new PathPoint(new LinkId("WA"), 10.0));
        set = particles(far);
        assertEquals(UpdateResult.LOCAL_REINIT, updater.locate(set, readingsAt(radioMap, spot, 6), true, false, 1.0));
        // A local reinitialisation rebuilds the set with one particle per radio-map point on floor
        // 1.
        assertEquals(radioMap.pointsOnFloor(new FloorNr(1)).size(), set.points.size());

        settings.localInitEnabled = false;
        set = particles(far);
        // With local init off, the same readings on the same set give no update the first time.
        // Changing only the last argument from 1.0 to 60.0 gives a floor reinitialisation.
        assertEquals(UpdateResult.NO_UPDATE_HEALTHSTATE,
                updater.locate(set, readingsAt(radioMap, spot, 6), true, false, 1.0));
        assertEquals(UpdateResult.FLOOR_REINIT, updater.locate(set, readingsAt(radioMap, spot, 6), true, false, 60.0));
        assertEquals(radioMap.pointsOnFloor(new FloorNr(1)).size(), set.points.size());
    }
}
