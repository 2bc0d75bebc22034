/*
 * Reads and writes UsageInfo as JSON. readField collects each named value into private fields,
 * validate insists on everything but sentDeviceTime, and build hands the values to the full
 * UsageInfo constructor; write emits them in a fixed order, delegating the nested device and map
 * objects to their adapters.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class UsageInfoAdapter extends JsonAdapter {
    /**
     * Start null so validate can detect fields missing from the input.
     */
    private DeviceInfo  deviceInfo  = null;
    private UsedMapInfo usedMapInfo = null;
    private String      customerId  = null;
    private Long        startDeviceTime = null;
    private Long        sentDeviceTime = null;

    @Override
    public final JsonModel build() throws SLIndoorLocationException {
        return new UsageInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (deviceInfo == null)
            throw new SLMissingJsonFieldException("deviceInfo object is missing");
        if (usedMapInfo == null)
            throw new SLMissingJsonFieldException("usedMapInfo object is missing");
        if (customerId == null)
            throw new SLMissingJsonFieldException("customerId object is missing");
        if (startDeviceTime == null)
            throw new SLMissingJsonFieldException("startDeviceTime object is missing");
    }

    @Override
    public final void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        UsageInfo usageInfo = (UsageInfo) model;

        writer.beginObject("deviceInfo");
            DeviceInfoAdapter.write(writer, usageInfo.deviceInfo);
        writer.endObject();
        writer.raw("\n");

        writer.beginObject("usedMapInfo");
            UsedMapInfoAdapter.write(writer, usageInfo.usedMapInfo);
        writer.endObject();
        writer.raw("\n");

        writer.field("customerId", usageInfo.customerId);
        writer.raw("\n");

        writer.field("startDeviceTime", usageInfo.startDeviceTime.longValue());
        writer.raw("\n");

        if(usageInfo.sentDeviceTime != null) {
            writer.field("sentDeviceTime", usageInfo.sentDeviceTime.longValue());
            writer.raw("\n");
        }
    }

    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if (name == null) {
            return false;
        }

        switch (name) {
            case "deviceInfo":
                // Each nested object gets a new adapter instance, keeping its collected state
                // separate.
                deviceInfo = (DeviceInfo) new DeviceInfoAdapter().read(reader);
                break;

            case "usedMapInfo":
                usedMapInfo = (UsedMapInfo) new UsedMapInfoAdapter().read(reader);
                break;

            case "customerId":
                customerId = reader.nextString();
                break;

            case "startDeviceTime":
                startDeviceTime = reader.nextLong();
                break;

            case "sentDeviceTime":
                sentDeviceTime = reader.nextLong();
                break;

            default:
                return false;
        }
        return true;
    }
}
