/*
 * Reads and writes the monitored beacon regions as a single array field. Reading keeps the ids in
 * beaconIds across calls: readField fills it when the beaconsIds field arrives, validate rejects a
 * read that never saw it, and build wraps the list in a MonitoredRegions.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes MonitoredRegions: {"beaconsIds": ["beacon-1", ...]}.
 */
public final class MonitoredRegionsCodec extends JsonAdapter {
    private List<String> beaconIds;

    @Override
    public void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        MonitoredRegions.write(writer, (MonitoredRegions) model, "beaconsIds");
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonException, IOException,
            SLJsonProcessingException {
        if (!"beaconsIds".equals(name)) {
            return false;
        }
        // A value that is not an array fails here instead of being read element by element.
        if (reader.peek() != JsonToken.START_ARRAY) {
            throw new SLJsonProcessingException("Parsing failed, beaconsIds are not an array.");
        }
        beaconIds = new ArrayList<String>();
        // An empty array yields an empty list, which validate accepts.
        while (reader.next() != JsonToken.END_ARRAY) {
            beaconIds.add(reader.nextString());
        }
        return true;
    }

    @Override
    public void validate() throws SLMissingJsonFieldException {
        if (beaconIds == null) {
            throw new SLMissingJsonFieldException("beaconsIds are missing");
        }
    }

    @Override
    public JsonModel build() {
        return new MonitoredRegions(beaconIds);
    }
}
