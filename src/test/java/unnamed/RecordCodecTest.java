/*
 * Round-trips the JSON records MapInfo, UserSurvey, UsageInfo, UsedMapInfo and LogFileInfo. Each
 * record's fields are written into an object that object opens and closes, read back through its
 * adapter, and compared with equals. The failure cases rename one required key at a time and
 * expect SLMissingJsonFieldException with an exact message. A cut-off object must fail with an
 * IOException, and a survey answer outside the defined ones must fail with an
 * SLIndoorLocationException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RecordCodecTest {

    /**
     * The null last argument means no version name, which is compared below against a named copy.
     */
    private static final MapInfo MAP_INFO = new MapInfo("Grand Bazaar", "2026-12-01", "20486", "32700", "7", null);
    private static final UsedMapInfo USED_MAP = new UsedMapInfo(MAP_INFO, new FloorKey("1"), PathType.SUBPATH, "Ground floor");
    private static final DeviceInfo DEVICE = new DeviceInfo("Acme", "Phone \"X\"", "15");

    /** Writes the fields of one JSON object. */
    public interface Fields {
        void write(JsonWriter w) throws Exception;
    }

    /** The JSON object whose fields fields writes. */
    public static String object(Fields fields) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter w = new JsonWriter(out);
        w.beginObject();
        fields.write(w);
        w.endObject();
        return out.toString();
    }

    private static String write(JsonAdapter adapter, JsonModel model) throws Exception {
        return object(new Fields() {
            @Override
            public void write(JsonWriter w) throws Exception {
                adapter.write(w, model);
            }
        });
    }

    private static JsonModel read(JsonAdapter adapter, String json) throws Exception {
        return adapter.read(new JsonReader(new StringReader(json)));
    }

    private static UserSurvey survey() throws Exception {
        return new UserSurvey("fine", Arrays.<Question>asList(new PositioningPerformanceQuestion(4), new FollowedPathQuestion(1)));
    }

    @Test
    public void mapInfoRoundTripsWithOrWithoutVersionName() throws Exception {
        MapInfo named = new MapInfo("Grand Bazaar", "2026-12-01", "20486", "32700", "7", "v7");
        for (MapInfo info : new MapInfo[] {MAP_INFO, named}) {
            JsonReader r = new JsonReader(new StringReader(object(new Fields() {
                @Override
                public void write(JsonWriter w) throws Exception {
                    info.writeJson(w);
                }
            })));
            // fromJson is handed a reader that nextToken has already moved onto the object's first
            // token.
            r.nextToken();
            assertEquals(info, MapInfo.fromJson(r));
        }
        // The unknown extra field, with its nested object and array, must be skipped, and the
        // absent version name must equal MAP_INFO's null.
        JsonReader r = new JsonReader(new StringReader("{\"name\":\"Grand Bazaar\",\"extra\":{\"a\":[1,2]},\"dataDate\":\"2026-12-01\","
                + "\"venueId\":\"20486\",\"mapId\":\"32700\",\"mapVersionId\":\"7\"}"));
        r.nextToken();
        assertEquals(MAP_INFO, MapInfo.fromJson(r));
    }

    @Test
    public void userSurveyRoundTripsAndRefusesAnUndefinedAnswer() throws Exception {
        String json = write(new UserSurveyAdapter(), survey());
        assertEquals(survey(), read(new UserSurveyAdapter(), json));
        UserSurvey none = new UserSurvey("none", Collections.<Question>emptyList());
        assertEquals(none, read(new UserSurveyAdapter(), write(new UserSurveyAdapter(), none)));
        try {
            // Only the stored answer 4 changes to 2, and the expected message names that int.
            read(new UserSurveyAdapter(), json.replace("\"answerInt\":4", "\"answerInt\":2"));
            fail("answer 2 accepted");
        } catch (SLIndoorLocationException e) {
            assertEquals("answer int 2 is undefined.", e.getMessage());
        }
    }

    @Test
    public void usageAndLogFileRecordsRoundTrip() throws Exception {
        UsageInfo usage = new UsageInfo(DEVICE, USED_MAP, "YOUR_CUSTOMER_ID");
        assertEquals(usage, read(new UsageInfoAdapter(), write(new UsageInfoAdapter(), usage)));
        // A sent time 5000 after the start time must also survive the round trip.
        usage.sentDeviceTime = usage.startDeviceTime + 5000;
        assertEquals(usage, read(new UsageInfoAdapter(), write(new UsageInfoAdapter(), usage)));
        assertEquals(USED_MAP, read(new UsedMapInfoAdapter(), write(new UsedMapInfoAdapter(), USED_MAP)));

        // The log record is written by its own write but read by LogFileInfoAdapter, so the two
        // must agree on field names.
        LogFileInfo log = new LogFileInfo(DEVICE, USED_MAP, "YOUR_CUSTOMER_ID", 1700000000000L, null, "log-1", "log-1.txt", survey());
        assertEquals(log, read(new LogFileInfoAdapter(), object(new Fields() {
            @Override
            public void write(JsonWriter w) throws Exception {
                log.write(w);
            }
        })));
    }

    @Test
    public void aMissingRequiredFieldIsRefused() throws Exception {
        String usage = write(new UsageInfoAdapter(), new UsageInfo(DEVICE, USED_MAP, "YOUR_CUSTOMER_ID"));
        // Each case renames one key; the expected messages say "object" for customerId, subMapName
        // and venueId but "field" for model.
        String[][] cases = {
                {usage.replace("\"customerId\"", "\"customer\""), "customerId object is missing"},
                {usage.replace("\"subMapName\"", "\"name2\""), "subMapName object is missing"},
                {usage.replace("\"model\"", "\"model2\""), "model field is missing"},
                {usage.replace("\"venueId\"", "\"venue\""), "venueId object is missing"},
        };
        for (String[] c : cases) {
            try {
                read(new UsageInfoAdapter(), c[0]);
                fail(c[1]);
            } catch (SLMissingJsonFieldException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
        try {
            // Dropping the last character removes the closing brace, and the test expects an
            // IOException rather than a missing-field error.
            read(new UsageInfoAdapter(), usage.substring(0, usage.length() - 1));
            fail("unterminated object accepted");
        } catch (java.io.IOException expected) {
        }
    }
}
