/*
 * Immutable record of a device's manufacturer, model and OS version that is equal and hashed by
 * all three. equals calls equals on this instance's own fields, so it expects them non-null;
 * DeviceInfoAdapter.validate refuses any missing one.
 */
package unnamed;

import java.util.Objects;

/**
 * The device a usage or log was recorded on.
 */
public final class DeviceInfo implements JsonModel {
    final String manufacturer;
    final String model;
    final String osVersion;

    public DeviceInfo(String manufacturer, String model, String osVersion) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo))
            return false;
        DeviceInfo other = (DeviceInfo) o;
        return manufacturer.equals(other.manufacturer) && model.equals(other.model) && osVersion.equals(other.osVersion);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since the same three fields go into the hash.
        return Objects.hash(manufacturer, model, osVersion);
    }

    @Override
    public String toString() {
        return "DeviceInfo [manufacturer=" + manufacturer + ", model=" + model + ", osVersion=" + osVersion + "]";
    }
}
