/*
 * Converts LogFileInfo to and from JSON. Writing is a static pass that emits each field in a fixed
 * order, delegating the nested device, map and survey objects to their own adapters. Reading works
 * like a builder: readField fills the private fields one JSON name at a time, validate rejects any
 * required field still null, and build passes the collected values to the LogFileInfo constructor.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LogFileInfoAdapter extends JsonAdapter {
    /**
     * Collected state for one read; all start null so validate can tell which fields never
     * appeared in the input.
     */
    private DeviceInfo  deviceInfo  = null;
    private UsedMapInfo usedMapInfo = null;
    private String      customerId  = null;
    private Long        startDeviceTime = null;
    private Long        sentDeviceTime = null;
    private UserSurvey  userSurvey  = null;
    private String      logFileId   = null;
    private String      logFileName = null;

    /**
     * usedMapInfo, userSurvey and startDeviceTime must be non-null, since each is dereferenced
     * here or in the called adapter; a raw newline follows every entry except the last one,
     * logFileName.
     */
    public static void write(JsonWriter writer, LogFileInfo logFileInfo) throws JsonException, IOException {

        writer.beginObject("deviceInfo");
            DeviceInfoAdapter.write(writer, logFileInfo.deviceInfo);
        writer.endObject();
        writer.raw("\n");

        writer.beginObject("usedMapInfo");
            UsedMapInfoAdapter.write(writer, logFileInfo.usedMapInfo);
        writer.endObject();
        writer.raw("\n");

        writer.field("customerId", logFileInfo.customerId);
        writer.raw("\n");

        writer.field("startDeviceTime", logFileInfo.startDeviceTime.longValue());
        writer.raw("\n");

        // sentDeviceTime is optional, matching validate, so it is written only when set.
        if(logFileInfo.sentDeviceTime != null) {
            writer.field("sentDeviceTime", logFileInfo.sentDeviceTime.longValue());
            writer.raw("\n");
        }

        writer.beginObject("userSurvey");
            UserSurveyAdapter.write(writer, logFileInfo.userSurvey);
        writer.endObject();
        writer.raw("\n");

        writer.field("logFileId", logFileInfo.logFileId);
        writer.raw("\n");

        writer.field("logFileName", logFileInfo.logFileName);
    }

    @Override
    public final JsonModel build() throws SLIndoorLocationException {
        // Arguments follow the constructor's parameter order, with userSurvey last, not the order
        // the fields are declared in.
        return new LogFileInfo(deviceInfo, usedMapInfo, customerId, startDeviceTime, sentDeviceTime, logFileId, logFileName, userSurvey);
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
        if (userSurvey == null)
            throw new SLMissingJsonFieldException("userSurvey field is missing");
        if (logFileId == null)
            throw new SLMissingJsonFieldException("logFileId field is missing");
        if (logFileName == null)
            throw new SLMissingJsonFieldException("logFileName field is missing");
    }

    @Override
    public final void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        write(writer, (LogFileInfo) model);
    }

    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if (name == null) {
            return false;
        }

        switch (name) {
            case "deviceInfo":
                // Nested objects are read by a fresh adapter each time, so collected state never
                // carries over between reads.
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

            case "userSurvey":
                userSurvey = (UserSurvey) new UserSurveyAdapter().read(reader);
                break;

            case "logFileId":
                logFileId = reader.nextString();
                break;

            case "logFileName":
                logFileName = reader.nextString();
                break;

            default:
                return false;
        }
        return true;
    }
}
