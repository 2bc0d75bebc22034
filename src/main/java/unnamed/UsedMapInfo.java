/*
 * Identifies the map and sub map in use: the map info plus the sub map's key, path type and name.
 * Equality requires the exact class and compares all four fields null-safely, and
 * UsedMapInfoAdapter reads the package-private fields when serialising.
 */
package unnamed;

/**
 * Map info together with the id, type and name of the used sub map.
 */
public final class UsedMapInfo implements JsonModel {

    /**
     * Package-private so the adapter in the same package can read them directly.
     */
    MapInfo     mapInfo;
    FloorKey    subMapId;
    PathType    subMapType;
    String      subMapName;

    public UsedMapInfo(MapInfo mapInfo, FloorKey subMapId, PathType subMapType, String subMapName) {

        this.mapInfo    = mapInfo;
        this.subMapId   = subMapId;
        this.subMapType = subMapType;
        this.subMapName = subMapName;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        final UsedMapInfo other = (UsedMapInfo) o;
        if (mapInfo == null) {
            if (other.mapInfo != null)
                return false;
        } else if (!mapInfo.equals(other.mapInfo))
            return false;
        if (subMapId == null) {
            if (other.subMapId != null)
                return false;
        } else if (!subMapId.equals(other.subMapId))
            return false;
        if (subMapName == null) {
            if (other.subMapName != null)
                return false;
        } else if (!subMapName.equals(other.subMapName))
            return false;
        // Compared by reference, so two nulls match and distinct objects never do.
        if (subMapType != other.subMapType)
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the four fields equals compares, null as 0; with all four null the result is 31
        // to the fourth, 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + (mapInfo == null ? 0 : mapInfo.hashCode());
        result = prime * result + (subMapId == null ? 0 : subMapId.hashCode());
        result = prime * result + (subMapName == null ? 0 : subMapName.hashCode());
        result = prime * result + (subMapType == null ? 0 : subMapType.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "UsedMapInfo [mapInfo=" + this.mapInfo + ", subMapId=" + this.subMapId + ", subMapType=" + this.subMapType + ", subMapName=" + this.subMapName + "]";
    }
}
