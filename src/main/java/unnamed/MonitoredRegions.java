package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * The beacon regions to monitor, by beacon id.
 */
public final class MonitoredRegions implements JsonModel {
    final List<String> beaconIds;

    public MonitoredRegions(List<String> beaconIds) {
        this.beaconIds = beaconIds;
    }

    /** Writes the beacon ids as an array field named key. */
    public static void write(JsonWriter writer, MonitoredRegions regions, String key) throws JsonException, IOException {
        writer.beginArray(key);
        for (String beaconId : regions.beaconIds) {
            writer.value(beaconId);
        }
        writer.endArray();
    }
}
