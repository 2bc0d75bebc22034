package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single level: its sub-map, its locator and its path network of nodes and junctions in the
 * locator's plane.
 */
public final class Environment {
	private final SubMap path;
	private final MapInfo mapInfo;
	private final Projection locator;
	final Map<Integer, GraphNode> nodes = new LinkedHashMap<Integer, GraphNode>();
	final Map<LinkId, Junction> junctions = new LinkedHashMap<LinkId, Junction>();
	/** the venue, which is the floor lookup that RadioMap.setEnvironment hands on and holds the other levels */
	final MapModel floorLookup;

	Environment(SubMap path, MapInfo mapInfo, MapModel floorLookup) {
		this.path = path;
		this.mapInfo = mapInfo;
		this.floorLookup = floorLookup;
		this.locator = new Projection(path.origin, path.rotation, path.floorNr);
		for (Map.Entry<Integer, GeoCoordinate2D> node : path.nodes.entrySet()) {
			int id = node.getKey();
			nodes.put(id, new GraphNode(id, "Node_" + id, locator.toGraphPoint(node.getValue())));
		}
		for (SubMap.Link link : path.links) {
			junctions.put(link.id, new Junction(link.id, nodes.get(link.from), nodes.get(link.to), link.width));
		}
		for (Junction junction : junctions.values()) {
			junction.deadEnd = junctionsAt(junction.getFromNode()).size() == 1 || junctionsAt(junction.getToNode()).size() == 1;
		}
	}

	public Projection getLocator() {
		return locator;
	}

	public List<FloorNr> getFloors() {
		return Collections.singletonList(path.floorNr);
	}

	public SubMap getPath() {
		return path;
	}

	public MapInfo getMapInfo() {
		return mapInfo;
	}

	public Projection headingSource() {
		return locator;
	}

	public Junction findJunction(LinkId id) {
		return junctions.get(id);
	}

	public Junction junctionById(LinkId id) {
		return findJunction(id);
	}

	/**
	 * The point of the path network nearest to the given one; null on a level without links.
	 */
	public PathPoint findPathPoint(GraphPoint point) {
		PathPoint nearest = null;
		double nearestDistance = Double.POSITIVE_INFINITY;
		for (Junction junction : junctions.values()) {
			double offset = junction.offsetOf(point);
			double distance = junction.pointAt(offset).distanceTo(point);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = new PathPoint(junction.id, offset);
			}
		}
		return nearest;
	}

	public GraphPoint getGraphPointFor(PathPoint point) {
		return findJunction(point.junctionId).pointAt(point.offset);
	}

	/**
	 * True for a point off the path network: on no link of this level, or beyond its link's ends.
	 */
	public boolean isUnreachable(PathPoint point) {
		Junction junction = findJunction(point.junctionId);
		return junction == null || point.offset < 0.0 || point.offset > junction.getLength();
	}

	/**
	 * True for a junction that ends in a node with no other junction.
	 */
	public static boolean isDeadEnd(Junction junction) {
		return junction.deadEnd;
	}

	/**
	 * Of the junctions at node other than except (which may be null), the one that leaves the node
	 * most nearly along heading, if it turns less than maxTurn (radians) from it; else null.
	 */
	Junction straightestAt(GraphNode node, double heading, Junction except, double maxTurn) {
		Junction next = null;
		double turn = maxTurn;
		for (Junction candidate : junctionsAt(node)) {
			double outward = candidate.getFromNode() == node ? candidate.heading() : candidate.heading() + Math.PI;
			double candidateTurn = Math.abs(MathUtils.wrapAngle(outward - heading, Math.PI));
			if (candidate != except && candidateTurn < turn) {
				next = candidate;
				turn = candidateTurn;
			}
		}
		return next;
	}

	List<Junction> junctionsAt(GraphNode node) {
		List<Junction> result = new ArrayList<Junction>();
		for (Junction junction : junctions.values()) {
			if (junction.getFromNode() == node || junction.getToNode() == node) {
				result.add(junction);
			}
		}
		return result;
	}
}
