/*
 * Records which device used which map for which customer, with the device times the usage started
 * and was sent. Equality and hashing span all five fields with nulls matching only nulls, and
 * UsageInfoAdapter reads the package-private fields directly when writing.
 */
package unnamed;

/**
 * Device, map and time information on a usage.
 */
public final class UsageInfo implements JsonModel {

    DeviceInfo  deviceInfo;
    UsedMapInfo usedMapInfo;
    String      customerId;
    Long        startDeviceTime;
    /**
     * Public, unlike the others, and left null by the short constructor, so it can be assigned
     * later from outside the package; the adapter skips it while null.
     */
    public Long sentDeviceTime;

    /**
     * Stamps startDeviceTime with the current wall-clock time in milliseconds since the epoch, so
     * creating the object marks the start of the usage.
     */
    public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId) {

        this.deviceInfo     = deviceInfo;
        this.usedMapInfo    = usedMapInfo;
        this.customerId     = customerId;
        this.startDeviceTime = System.currentTimeMillis();
    }

    /**
     * Takes every value as given, including a null start time; UsageInfoAdapter.build uses this
     * form.
     */
    public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime, Long sentDeviceTime) {

        this.deviceInfo     = deviceInfo;
        this.usedMapInfo    = usedMapInfo;
        this.customerId     = customerId;
        this.startDeviceTime = startDeviceTime;
        this.sentDeviceTime = sentDeviceTime;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        final UsageInfo other = (UsageInfo) o;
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
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (customerId == null ? 0 : customerId.hashCode());
        result = prime * result + (deviceInfo == null ? 0 : deviceInfo.hashCode());
        result = prime * result + (sentDeviceTime == null ? 0 : sentDeviceTime.hashCode());
        result = prime * result + (startDeviceTime == null ? 0 : startDeviceTime.hashCode());
        result = prime * result + (usedMapInfo == null ? 0 : usedMapInfo.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "UsageInfo [deviceInfo=" + this.deviceInfo + ", usedMapInfo=" + this.usedMapInfo + ", customerId=" + this.customerId + ", startDeviceTime=" + this.startDeviceTime + ", sentDeviceTime=" + this.sentDeviceTime + "]";
    }
}
