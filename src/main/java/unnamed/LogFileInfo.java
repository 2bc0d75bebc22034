/*
 * Holds the metadata written with one log file: device, used map, customer id, start and sent
 * device times, a user survey, and the file's id and name. It reports a log level shared by every
 * instance and serializes itself by handing itself to LogFileInfoAdapter, which reads its
 * protected fields directly. Equality and hashing cover all eight fields and treat two nulls as
 * equal, so equal instances behave alike as set elements or map keys.
 */
package unnamed;

import java.io.IOException;

/**
 * Meta information on a log file.
 */
public final class LogFileInfo implements Loggable {

    /**
     * Static, so getLogLevel returns the same level for every instance, and changing it affects
     * all of them at once.
     */
    private static LogLevel logLevel = LogLevel.LOG_FILE_INFO;

    /**
     * Protected rather than private, which also gives package access, so LogFileInfoAdapter in the
     * same package can read them when writing JSON.
     */
    protected DeviceInfo  deviceInfo;
    protected UsedMapInfo usedMapInfo;
    protected String      customerId;
    /**
     * Device clock times as boxed Longs; sentDeviceTime may stay null, and the adapter then leaves
     * it out of the JSON.
     */
    protected Long        startDeviceTime;
    protected Long        sentDeviceTime;
    protected UserSurvey  userSurvey;
    protected String      logFileId;
    protected String      logFileName;

    /**
     * Stores the arguments as given, with no null checks; the parameter order puts userSurvey
     * last, after logFileId and logFileName, unlike the field order.
     */
    public LogFileInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime, Long sentDeviceTime, String logFileId, String logFileName, UserSurvey userSurvey) {

        this.deviceInfo     = deviceInfo;
        this.usedMapInfo    = usedMapInfo;
        this.customerId     = customerId;
        this.startDeviceTime = startDeviceTime;
        this.sentDeviceTime = sentDeviceTime;
        this.userSurvey     = userSurvey;
        this.logFileId      = logFileId;
        this.logFileName    = logFileName;
    }

    @Override
    public final LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public final void write(JsonWriter writer) throws JsonException, IOException {
        LogFileInfoAdapter.write(writer, this);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        final LogFileInfo other = (LogFileInfo) o;
        if (customerId == null) {
            if (other.customerId != null)
                return false;
        } else if (!customerId.equals(other.customerId))
            return false;
        if (deviceInfo == null) {
            if (other.deviceInfo != null)
                return false;
        } else if (!deviceInfo.equals(other.deviceInfo))
            return false;
        if (logFileId == null) {
            if (other.logFileId != null)
                return false;
        } else if (!logFileId.equals(other.logFileId))
            return false;
        if (logFileName == null) {
            if (other.logFileName != null)
                return false;
        } else if (!logFileName.equals(other.logFileName))
            return false;
        if (sentDeviceTime == null) {
            if (other.sentDeviceTime != null)
                return false;
        } else if (!sentDeviceTime.equals(other.sentDeviceTime))
            return false;
        if (startDeviceTime == null) {
            if (other.startDeviceTime != null)
                return false;
        } else if (!startDeviceTime.equals(other.startDeviceTime))
            return false;
        if (usedMapInfo == null) {
            if (other.usedMapInfo != null)
                return false;
        } else if (!usedMapInfo.equals(other.usedMapInfo))
            return false;
        if (userSurvey == null) {
            if (other.userSurvey != null)
                return false;
        } else if (!userSurvey.equals(other.userSurvey))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (customerId == null ? 0 : customerId.hashCode());
        result = prime * result + (deviceInfo == null ? 0 : deviceInfo.hashCode());
        result = prime * result + (logFileId == null ? 0 : logFileId.hashCode());
        result = prime * result + (logFileName == null ? 0 : logFileName.hashCode());
        result = prime * result + (sentDeviceTime == null ? 0 : sentDeviceTime.hashCode());
        result = prime * result + (startDeviceTime == null ? 0 : startDeviceTime.hashCode());
        result = prime * result + (usedMapInfo == null ? 0 : usedMapInfo.hashCode());
        result = prime * result + (userSurvey == null ? 0 : userSurvey.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "LogFileInfo [deviceInfo=" + this.deviceInfo + ", usedMapInfo=" + this.usedMapInfo + ", customerId=" + this.customerId + ", startDeviceTime=" + this.startDeviceTime + ", sentDeviceTime=" + this.sentDeviceTime + ", userSurvey=" + this.userSurvey
                + ", logFileId=" + this.logFileId + ", logFileName=" + this.logFileName + "]";
    }

}
