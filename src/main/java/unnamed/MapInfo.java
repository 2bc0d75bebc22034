package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Meta data about a smart venue.
 */
public final class MapInfo {

	/**
	 * The generic name of the smart venue.
	 */
	public String name;

	/**
	 * The creation date of this smart venue.
	 */
	private String dataDate;

	/**
	 * The id of the respective mapVersion in Bradeto, represented by this smart venue.
	 */
	public String mapVersionId;

	/**
	 * The id of the respective map in Bradeto, represented by this smart venue.
	 */
	public String mapId;

	/**
	 * The id of the respective venue in Bradeto, represented by this smart venue.
	 */
	public String venueId;

	/**
	 * The name of the respective mapVersion in Bradeto, represented by this smart venue.
	 */
	private String versionName;

	//
	// construction
	//

	/**
	 * Copy constructor.
	 */
	public MapInfo(MapInfo mapInfo) {
		this(mapInfo.name, mapInfo.dataDate, mapInfo.venueId, mapInfo.mapId, mapInfo.mapVersionId, mapInfo.versionName);
	}

	/**
	 * Construct a map info from all its components.
	 *
	 * @param name        of the map.
	 * @param dataDate    of the map.
	 * @param venueId     id of the respective venue in Bradeto.
	 * @param mapId       id of the respective map in Bradeto.
	 * @param mapVersionId id of the respective map version in Bradeto.
	 * @param versionName  name of the respective map version in Bradeto.
	 */
	public MapInfo(String name, String dataDate, String venueId, String mapId, String mapVersionId, String versionName) {
		this.name = name;
		this.dataDate = dataDate;
		this.venueId = venueId;
		this.mapId = mapId;
		this.mapVersionId = mapVersionId;
		this.versionName = versionName;
	}

	/**
	 * Construct a map info object from a streaming json parser.
	 * @param reader the json parser.
	 * @return the map info object.
	 * @throws IOException on read failure
	 * @throws SLJsonProcessingException on json parsing failure
	 */
	public static MapInfo fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
		// Reads name/value pairs until END_OBJECT. If a field repeats, the last value wins.
		String rootElement;
		String name = null;
		String dataDate = null;
		String venueId = null;
		String mapId = null;
		String mapVersionId = null;
		String versionName = null;

		int i = 0;
		JsonToken token;
		while ((token = reader.nextToken()) != JsonToken.END_OBJECT) {
			// Allows at most 1000 fields, so a reader that never reaches END_OBJECT fails instead
			// of looping forever.
			if (i >= 1000) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			} else {
				i++;
			}
			rootElement = reader.nextName();
			token = reader.nextToken();
			if ("name".equals(rootElement)) {
				name = reader.nextString();
			} else if ("dataDate".equals(rootElement)) {
				dataDate = reader.nextString();
			} else if ("venueId".equals(rootElement)) {
				venueId = reader.nextString();
			} else if ("mapId".equals(rootElement)) {
				mapId = reader.nextString();
			} else if ("mapVersionId".equals(rootElement)) {
				mapVersionId = reader.nextString();
			} else if ("versionName".equals(rootElement)) {
				versionName = reader.nextString();
			} else {
				// Unknown fields are skipped, so input with extra fields still parses.
				token = reader.peek();
				if (token != null) {
					reader.skipValue(); // skip the value of an unknown field
				}
			}
		}

		// Every field except versionName is required. A missing versionName stays null.
		if (name == null) {
			throw new SLMissingJsonFieldException("name object is missing");
		}
		if (dataDate == null) {
			throw new SLMissingJsonFieldException("dataDate object is missing");
		}
		if (venueId == null) {
			throw new SLMissingJsonFieldException("venueId object is missing");
		}
		if (mapId == null) {
			throw new SLMissingJsonFieldException("mapId object is missing");
		}
		if (mapVersionId == null) {
			throw new SLMissingJsonFieldException("mapVersionId object is missing");
		}

		return new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
	}

	/**
	 * Serialize this map info object to a streaming json writer.
	 * @param writer the json writer.
	 * @throws JsonException on json writing failure
	 * @throws IOException on write failure
	 */
	public final void writeJson(JsonWriter writer) throws JsonException, IOException {
		// Writes only the fields, not the enclosing object. versionName is omitted when null,
		// matching fromJson, which treats it as optional.
		writer.write("\n");
		writer.writeString("name", name);
		writer.write("\n");
		writer.writeString("dataDate", dataDate);
		writer.write("\n");
		writer.writeString("venueId", venueId);
		writer.write("\n");
		writer.writeString("mapId", mapId);
		writer.write("\n");
		writer.writeString("mapVersionId", mapVersionId);

		if (versionName != null) {
			writer.write("\n");
			writer.writeString("versionName", versionName);
		}
	}

	/*
	Object overrides.
	 */

	@Override
	public final boolean equals(Object obj) {
		// Compares all six fields, with null equal to null. hashCode uses the same six, so a field
		// added here must be added there as well.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MapInfo other = (MapInfo) obj;
		if (dataDate == null) {
			if (other.dataDate != null)
				return false;
		} else if (!dataDate.equals(other.dataDate))
			return false;
		if (mapId == null) {
			if (other.mapId != null)
				return false;
		} else if (!mapId.equals(other.mapId))
			return false;
		if (mapVersionId == null) {
			if (other.mapVersionId != null)
				return false;
		} else if (!mapVersionId.equals(other.mapVersionId))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (venueId == null) {
			if (other.venueId != null)
				return false;
		} else if (!venueId.equals(other.venueId))
			return false;
		if (versionName == null) {
			if (other.versionName != null)
				return false;
		} else if (!versionName.equals(other.versionName))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Combines the same six fields that equals compares, so equal objects hash equally.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dataDate == null) ? 0 : dataDate.hashCode());
		result = prime * result + ((mapId == null) ? 0 : mapId.hashCode());
		result = prime * result + ((mapVersionId == null) ? 0 : mapVersionId.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((venueId == null) ? 0 : venueId.hashCode());
		result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		final String eol = "\n";
		return "MapInfo [" +
				eol + "         name = " + name +
				eol + "     dataDate = " + dataDate +
				eol + "        mapId = " + mapId +
				eol + " mapVersionId = " + mapVersionId +
				eol + "  versionName = " + versionName +
				eol + "      venueId = " + venueId +
				eol + "]";
	}
}
