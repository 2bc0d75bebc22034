/*
 * Reads radio maps from JSON text with RadioMapCodec. It covers the versioned 4.0.0 form, where
 * quantityInfo numbers the quantities and each signal refers to one by that index, and the legacy
 * radioLinks form, where each signal names its quantity directly. Each form must survive a write
 * and a second read as an equal map. A wrong top-level version, a quantityInfo without quantities,
 * and a missing objectId must each be refused with the library's exception.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

public class RadioMapCodecTest {
    /**
     * HEAD opens the object and leaves it open, so the other constants are appended after it.
     */
    static final String HEAD = "{\"objectId\":\"0addd3f0-c593-46af-bb2d-78c2ac8f6f97\",\"objectVersion\":\"4.0.0\",";
    static final String INFO = "\"quantityInfo\":{\"objectVersion\":\"1.0.0\",\"quantities\":["
            + "{\"index\":0,\"id\":\"00:11:22:33:44:55\"},{\"index\":1,\"id\":\"00:11:22:33:44:66\"}]},";
    /**
     * A-C has 3 points and C-B has 2, giving the five points expected below; C-B's extra field
     * holds an unknown nested value that the reader has to skip.
     */
    static final String V4 = HEAD + INFO + "\"quantityData\":["
            + "{\"linkId\":\"A-C\",\"spacing\":2.0,\"pointCount\":3,\"signals\":["
            + "{\"quantity\":0,\"values\":[-50.0,-60.0,-70.0]},{\"quantity\":1,\"values\":[-80.0,-75.0,-70.0]}]},"
            + "{\"linkId\":\"C-B\",\"spacing\":2.0,\"pointCount\":2,\"extra\":[1,{}],\"signals\":["
            + "{\"quantity\":1,\"values\":[-65.0,-55.0]}]}],"
            + "\"monitoredRegions\":{\"beaconsIds\":[\"beacon-1\",\"beacon-2\"]}}";
    static final String LEGACY = "{\"radioLinks\":[{\"linkId\":\"A-C\",\"spacing\":1.5,\"pointCount\":2,\"signals\":["
            + "{\"quantity\":\"00:11:22:33:44:55\",\"values\":[-40.0,-45.5]}]}]}";

    static RadioMap read(String json) throws Exception {
        return (RadioMap) new RadioMapCodec().read(new JsonReader(new StringReader(json)));
    }

    @Test
    public void decodesBothFormsAndEncodesThemBack() throws Exception {
        RadioMap v4 = read(V4);
        assertEquals(5, v4.allPoints().size());
        assertEquals(Arrays.asList("beacon-1", "beacon-2"), v4.monitoredRegions.beaconIds);
        // With spacing 2.0, offset 1.0 lies halfway between A-C's points at 0.0 and 2.0, whose
        // values are -50 and -60, so the expected -55 is their midpoint.
        assertEquals(-55.0, v4.radioLinks.get(new LinkId("A-C")).signalAt(1.0, PropertyId.of("00:11:22:33:44:55")), 1e-9);

        // RadioMapCodec.write emits only the fields, inside the object that RecordCodecTest.object
        // opens and closes.
        RadioMap again = read(RecordCodecTest.object(new RecordCodecTest.Fields() {
            @Override
            public void write(JsonWriter w) throws Exception {
                RadioMapCodec.write(w, v4);
            }
        }));
        assertEquals(v4, again);
        assertEquals(v4.monitoredRegions.beaconIds, again.monitoredRegions.beaconIds);

        RadioMap legacy = read(LEGACY);
        assertEquals(2, legacy.allPoints().size());
        legacy.setMonitoredRegions(new MonitoredRegions(Arrays.asList("beacon-3")));
        String json = RecordCodecTest.object(new RecordCodecTest.Fields() {
            @Override
            public void write(JsonWriter w) throws Exception {
                legacy.write(w);
            }
        });
        // The legacy map, written by its own write, is expected to keep the radioLinks form rather
        // than switch to the versioned one.
        assertTrue(json, json.contains("\"radioLinks\":[{\"linkId\":\"A-C\""));
        RadioMap legacyAgain = read(json);
        assertEquals(legacy, legacyAgain);
        assertEquals(Arrays.asList("beacon-3"), legacyAgain.monitoredRegions.beaconIds);
    }

    @Test
    public void refusesWrongVersionsAndMissingQuantities() throws Exception {
        try {
            // Only the top-level version reads "4.0.0", since quantityInfo's is "1.0.0", so this
            // changes the map version alone.
            read(V4.replace("4.0.0", "3.0.0"));
            fail("a 3.0.0 radio map was read");
        } catch (SLIncompatibleVersionException expected) {
        }
        try {
            read(HEAD + "\"quantityInfo\":{\"objectVersion\":\"1.0.0\"},\"quantityData\":[]}");
            fail("a radio map without quantities was read");
        } catch (SLMissingJsonFieldException expected) {
        }
        try {
            // Leaving out HEAD drops both objectId and objectVersion; the expected failure is a
            // missing field, not a version error.
            read("{" + INFO + "\"quantityData\":[]}");
            fail("a radio map without objectId was read");
        } catch (SLMissingJsonFieldException expected) {
        }
    }
}
