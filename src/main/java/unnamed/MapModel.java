package unnamed;

import com.galtanor.slutilities.type.BradetoCoordinate3D;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A venue file loaded for positioning: the venue, one Environment per sub-map and the radio map.
 * It is also the venue's floor lookup, which it hands to the radio map.
 */
public final class MapModel implements FloorLookup {
	private final Venue venue;
	private final Map<FloorKey, Environment> environments = new LinkedHashMap<FloorKey, Environment>();
	private final RadioMap radioMap;

	private MapModel(Venue venue, RadioMap radioMap) {
		this.venue = venue;
		this.radioMap = radioMap;
		for (SubMap subMap : venue.getFloorMap().values()) {
			environments.put(subMap.getFloorKey(), new Environment(subMap, venue.mapInfo, this));
		}
		radioMap.setFloorLookup(this);
	}

	/**
	 * Reads a venue file: mapInfo and subMaps are required, radioMap optional (without a radio map
	 * the venue gets an empty one). Other fields, subMapGroups among them, are skipped.
	 */
	public static MapModel load(InputStream stream) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		JsonReader reader = new JsonReaderFactory().createReader(stream);
		MapInfo mapInfo = null;
		Map<FloorKey, SubMap> subMaps = null;
		RadioMap radioMap = new RadioMap();
		reader.nextToken();
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String field = reader.getCurrentName();
			reader.nextToken();
			if ("mapInfo".equals(field)) {
				mapInfo = MapInfo.fromJson(reader);
			} else if ("subMaps".equals(field)) {
				subMaps = new LinkedHashMap<FloorKey, SubMap>();
				while (reader.nextToken() != JsonToken.END_ARRAY) {
					SubMap subMap = new SubMapParser().parse(reader);
					subMaps.put(subMap.getFloorKey(), subMap);
				}
			} else if ("radioMap".equals(field)) {
				radioMap = (RadioMap) new RadioMapCodec().read(reader);
			} else {
				reader.skipChildren();
			}
		}
		if (mapInfo == null) {
			throw new SLMissingJsonFieldException("mapInfo object is missing");
		}
		if (subMaps == null) {
			throw new SLMissingJsonFieldException("subMaps field is missing");
		}
		return new MapModel(new Venue(mapInfo, subMaps, null), radioMap);
	}

	/**
	 * Sets the reference position of every level, where positioning starts.
	 */
	public void setPosition(SLCoordinate2D position) {
		for (Environment environment : environments.values()) {
			environment.getLocator().coordinate = position;
		}
	}

	public Venue getVenue() {
		return venue;
	}

	public Environment getEnvironment(FloorKey floorKey) throws SLIndoorLocationException {
		Environment environment = environments.get(floorKey);
		if (environment == null) {
			throw new SLIndoorLocationException("No level " + floorKey);
		}
		return environment;
	}

	/**
	 * The level on the given floor; null for a floor the venue does not have.
	 */
	public Environment levelOn(FloorNr floor) {
		for (Environment environment : environments.values()) {
			if (environment.getPath().floorNr.equals(floor)) {
				return environment;
			}
		}
		return null;
	}

	public RadioMap getRadioMap() {
		return radioMap;
	}

	/**
	 * The position on the Bradeto level of its floor; null for a floor the venue does not have.
	 */
	public BradetoCoordinate3D toBradeto(SLCoordinate3D position) {
		for (SubMap subMap : venue.getFloorMap().values()) {
			if (subMap.floorNr.equals(position.getFloorNr())) {
				return new BradetoCoordinate3D(position.getLatitude(), position.getLongitude(), subMap.levelId);
			}
		}
		return null;
	}

	private FloorNr floorOf(LinkId link) {
		for (Environment environment : environments.values()) {
			if (environment.junctions.containsKey(link)) {
				return environment.getPath().floorNr;
			}
		}
		return null;
	}

	@Override
	public boolean isOnFloor(LinkId linkId, FloorNr floor) {
		return floor.equals(floorOf(linkId));
	}

	/** A link lies on one level, so both its ends are on that level's floor. */
	@Override
	public List<FloorNr> floorsOf(LinkId linkId) {
		FloorNr floor = floorOf(linkId);
		return Arrays.asList(floor, floor);
	}

	@Override
	public Collection<LinkId> linksOnSameFloor(LinkId linkId) {
		FloorNr floor = floorOf(linkId);
		List<LinkId> links = new ArrayList<LinkId>();
		for (Environment environment : environments.values()) {
			if (environment.getPath().floorNr.equals(floor)) {
				links.addAll(environment.junctions.keySet());
			}
		}
		return links;
	}

	@Override
	public boolean hasData() {
		for (Environment environment : environments.values()) {
			if (!environment.junctions.isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
