/*
 * Scores radio map points against sets of signal readings and checks how candidate points are
 * picked. The map is read in the legacy form, with three quantities p0 to p2 spread over three
 * links, and the test finds the best point with calculateProbabilities. It also narrows candidates
 * with usableMeasurements and pointsForMeasurements and widens them through a fixed FloorLookup.
 * RadioMap.config is static and shared by every map, so any setting a test changes is put back in
 * a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galtanor.slutilities.type.FloorNr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class RadioMapScoringTest {
    /**
     * A-C's points lie at offsets 0, 2 and 4; at 2.0 the stored values are p0 -60, p1 -70 and p2
     * -65, exactly the readings used in the first test.
     */
    static final String MAP = "{\"radioLinks\":["
            + "{\"linkId\":\"A-C\",\"spacing\":2.0,\"pointCount\":3,\"signals\":["
            + "{\"quantity\":\"p0\",\"values\":[-50.0,-60.0,-70.0]},{\"quantity\":\"p1\",\"values\":[-80.0,-70.0,-60.0]},"
            + "{\"quantity\":\"p2\",\"values\":[-60.0,-65.0,-90.0]}]},"
            + "{\"linkId\":\"C-B\",\"spacing\":2.0,\"pointCount\":2,\"signals\":[{\"quantity\":\"p1\",\"values\":[-65.0,-55.0]}]},"
            + "{\"linkId\":\"X-Y\",\"spacing\":2.0,\"pointCount\":1,\"signals\":[{\"quantity\":\"p2\",\"values\":[-40.0]}]}]}";

    /** Links A-C and C-B lie on floor 1, X-Y on floor 2. */
    static final FloorLookup FLOORS = new FloorLookup() {
        public boolean isOnFloor(LinkId linkId, FloorNr floor) {
            return floorsOf(linkId).contains(floor);
        }

        public List<FloorNr> floorsOf(LinkId linkId) {
            FloorNr floor = new FloorNr(linkId.toString().equals("X-Y") ? 2 : 1);
            return Arrays.asList(floor, floor);
        }

        // X-Y is alone on floor 2, while A-C and C-B share floor 1; expandToSameFloorLinks depends
        // on this.
        public Collection<LinkId> linksOnSameFloor(LinkId linkId) {
            return linkId.toString().equals("X-Y") ? Arrays.asList(linkId) : Arrays.asList(new LinkId("A-C"), new LinkId("C-B"));
        }

        public boolean hasData() {
            return true;
        }
    };

    static List<SignalSample> readings(double p0, double p1, double p2) {
        return Arrays.asList(new SignalSample(RadioType.WIFI_2p4GHz, PropertyId.of("p0"), p0),
                new SignalSample(RadioType.WIFI_2p4GHz, PropertyId.of("p1"), p1),
                new SignalSample(RadioType.WIFI_2p4GHz, PropertyId.of("p2"), p2));
    }

    static String best(RadioMap map, List<SignalSample> readings) {
        List<PathPoint> points = map.allPoints();
        double[] scores = map.calculateProbabilities(readings, points);
        // The comparison is strict, so when scores tie the first of them stays the best.
        int best = 0;
        for (int i = 1; i < scores.length; i++) {
            best = scores[i] > scores[best] ? i : best;
        }
        return points.get(best).junctionId + "@" + points.get(best).offset;
    }

    static String links(List<PathPoint> points) {
        StringBuilder text = new StringBuilder();
        for (PathPoint point : points) {
            text.append(point.junctionId).append('@').append(point.offset).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void theMatchingPointScoresHighestPlainAndSlopeCorrected() throws Exception {
        RadioMap map = RadioMapCodecTest.read(MAP);
        assertEquals("A-C@2.0", best(map, readings(-60, -70, -65)));

        // A device reading 0.2 dB stronger per dB above -100: only the fallback removes the trend.
        List<SignalSample> biased = readings(-52, -64, -58);
        assertNotEquals("A-C@2.0", best(map, biased));
        // Because config is static, the finally block restores the default even when the assertion
        // fails, so other tests still see it.
        RadioMap.config.fallbackLikelihood = true;
        try {
            assertEquals("A-C@2.0", best(map, biased));
        } finally {
            RadioMap.config.fallbackLikelihood = false;
        }
    }

    @Test
    public void candidatesFollowTheReadingsAndFloors() throws Exception {
        RadioMap map = RadioMapCodecTest.read(MAP);
        map.setFloorLookup(FLOORS);
        double minSignal = RadioMap.config.minSignal();
        List<SignalSample> all = new ArrayList<SignalSample>(readings(-60, minSignal, minSignal + 0.5));
        all.add(new SignalSample(RadioType.BLE_IBEACON, PropertyId.of("unknown"), -40));
        // The reading at exactly minSignal and the reading of an unknown id are both expected to
        // drop out, while p2, just 0.5 above minSignal, stays.
        assertEquals(Arrays.asList(all.get(0), all.get(2)), map.usableMeasurements(all));

        // p0 has values only on A-C, so only A-C's three points are candidates.
        assertEquals("A-C@0.0 A-C@2.0 A-C@4.0", links(map.pointsForMeasurements(all.subList(0, 1))));
        ArrayList<PathPoint> onCB = map.pointsForMeasurements(all.subList(1, 2));
        assertEquals("A-C@0.0 A-C@2.0 A-C@4.0 C-B@0.0 C-B@2.0", links(onCB));
        // Clearing the first three points leaves only C-B; expanding must bring A-C back, since
        // the lookup puts both links on floor 1.
        onCB.subList(0, 3).clear();
        assertEquals("A-C@0.0 A-C@2.0 A-C@4.0 C-B@0.0 C-B@2.0", links(map.expandToSameFloorLinks(onCB)));
        assertEquals("X-Y@0.0", links(map.expandToFloorsOf(map.pointsOnFloor(new FloorNr(2)))));
    }
}
