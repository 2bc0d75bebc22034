package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * The venue of a venue file: its info, its sub-maps by floor key and its sub-map groups (may be
 * null).
 */
public final class MapData2 {
	final MapInfo mapInfo;
	private final Map<FloorKey, SubMap> floorMap;
	final ArrayList<SubMapGroup> subMapGroups;

	public MapData2(MapInfo mapInfo, Map<FloorKey, SubMap> floorMap, ArrayList<SubMapGroup> subMapGroups) {
		this.mapInfo = mapInfo;
		this.floorMap = floorMap;
		this.subMapGroups = subMapGroups;
	}

	public Map<FloorKey, SubMap> getFloorMap() {
		return floorMap;
	}
}
