package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * The venue of a venue file: its info and its sub-maps by floor key.
 */
public final class Venue {
	final MapInfo mapInfo;
	private final Map<FloorKey, SubMap> floorMap;

	public Venue(MapInfo mapInfo, Map<FloorKey, SubMap> floorMap, ArrayList<SubMapGroup> subMapGroups) {
		this.mapInfo = mapInfo;
		this.floorMap = floorMap;
	}

	public Map<FloorKey, SubMap> getFloorMap() {
		return floorMap;
	}
}
