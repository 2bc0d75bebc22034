/*
 * Serialises UsedMapInfo to JSON and rebuilds it. The sub map key is written as its id string and
 * the path type as its name, and readField turns those strings back through the FloorKey
 * constructor and PathType.fromName; validate requires all four fields before build creates the
 * object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class UsedMapInfoAdapter extends JsonAdapter {
    private MapInfo  mapInfo = null;
    private FloorKey subMapId = null;
    private PathType subMapType = null;
    private String   subMapName = null;

    /**
     * Every field is dereferenced or written, so usedMapInfo and its mapInfo, subMapId and
     * subMapType must be non-null; unlike the LogFileInfo writer, a newline also follows the last
     * entry.
     */
    public static void write(JsonWriter writer, UsedMapInfo usedMapInfo) throws JsonException, IOException {

        writer.beginObject("mapInfo");
            usedMapInfo.mapInfo.writeJson(writer);
        writer.endObject();
        writer.raw("\n");

        writer.field("subMapId", usedMapInfo.subMapId.getId());
        writer.raw("\n");

        writer.field("subMapType", usedMapInfo.subMapType.name());
        writer.raw("\n");

        writer.field("subMapName", usedMapInfo.subMapName);
        writer.raw("\n");
    }

    @Override
    public final JsonModel build() throws SLIndoorLocationException {
        return new UsedMapInfo(mapInfo, subMapId, subMapType, subMapName);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (mapInfo == null)
            throw new SLMissingJsonFieldException("mapInfo object is missing");
        if (subMapId == null)
            throw new SLMissingJsonFieldException("subMapId object is missing");
        if (subMapType == null)
            throw new SLMissingJsonFieldException("subMapType object is missing");
        if (subMapName == null)
            throw new SLMissingJsonFieldException("subMapName object is missing");
    }

    @Override
    public final void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        write(writer, (UsedMapInfo) model);
    }

    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException {
        if (name == null) {
            return false;
        }

        switch (name) {
            case "mapInfo":
                // MapInfo reads its own nested object from the reader.
                mapInfo = MapInfo.fromJson(reader);
                break;

            case "subMapId":
                subMapId = new FloorKey(reader.nextString());
                break;

            case "subMapType":
                subMapType = PathType.fromName(reader.nextString());
                break;

            case "subMapName":
                subMapName = reader.nextString();
                break;

            default:
                return false;
        }
        return true;
    }
}
