package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;

import java.util.List;
import java.util.Map;

/**
 * One sub-map of a venue file: a level with its path network. SubMapParser reads it.
 */
public final class SubMap {
	private final FloorKey floorKey;
	private final PathType type;
	final FloorNr floorNr;
	/** the level id of this level in the Bradeto map */
	final int levelId;
	final GeoCoordinate2D origin;
	final double rotation;
	/** node id to position */
	final Map<Integer, GeoCoordinate2D> nodes;
	final List<Link> links;

	SubMap(FloorKey floorKey, PathType type, FloorNr floorNr, int levelId, GeoCoordinate2D origin,
			double rotation, Map<Integer, GeoCoordinate2D> nodes, List<Link> links) {
		this.floorKey = floorKey;
		this.type = type;
		this.floorNr = floorNr;
		this.levelId = levelId;
		this.origin = origin;
		this.rotation = rotation;
		this.nodes = nodes;
		this.links = links;
	}

	public FloorKey getFloorKey() {
		return floorKey;
	}

	public PathType getType() {
		return type;
	}

	/**
	 * A link of the path network between two nodes, by their ids.
	 */
	static final class Link {
		final LinkId id;
		final int from;
		final int to;
		final double width;

		Link(LinkId id, int from, int to, double width) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.width = width;
		}
	}
}
