/*
 * Reads and writes DeviceInfo as JSON under the JsonAdapter contract. readField takes one field at
 * a time and keeps the three known strings in this instance. validate checks that all three
 * arrived, and build makes the DeviceInfo from them. write emits the three fields, each followed
 * by a raw newline.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * JSON adapter for DeviceInfo. All three fields are required.
 */
public final class DeviceInfoAdapter extends JsonAdapter {
    private String manufacturer = null;
    private String model = null;
    private String osVersion = null;

    /**
     * Static, so a DeviceInfo can be written without an adapter instance. The instance method
     * below casts and delegates here.
     */
    public static void write(JsonWriter writer, DeviceInfo model) throws JsonException, IOException {
        writer.field("manufacturer", model.manufacturer);
        writer.raw("\n");
        writer.field("model", model.model);
        writer.raw("\n");
        writer.field("osVersion", model.osVersion);
        writer.raw("\n");
    }

    @Override
    public final JsonModel build() throws SLIndoorLocationException {
        // build checks nothing itself, so nulls pass through unless validate ran first.
        return new DeviceInfo(manufacturer, model, osVersion);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        // Only the first missing field is reported, checked in the order manufacturer, model,
        // osVersion.
        if (manufacturer == null)
            throw new SLMissingJsonFieldException("manufacturer field is missing");
        if (model == null)
            throw new SLMissingJsonFieldException("model field is missing");
        if (osVersion == null)
            throw new SLMissingJsonFieldException("osVersion field is missing");
    }

    @Override
    public final void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        // Any model that is not a DeviceInfo fails this cast.
        write(writer, (DeviceInfo) model);
    }

    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException {
        // A field that appears twice keeps its last value.
        switch (name) {
            case "manufacturer":
                manufacturer = reader.nextString();
                break;
            case "model":
                model = reader.nextString();
                break;
            case "osVersion":
                osVersion = reader.nextString();
                break;
            default:
                // False tells the caller the name is not one of this adapter's fields, and nothing
                // is read for it here.
                return false;
        }
        return true;
    }
}
