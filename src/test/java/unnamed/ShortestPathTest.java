/*
 * Finds shortest paths on floor 1 of the sample venue through an anonymous AbstractNavigator whose
 * engine is a DeadReckoningEngine. The navigator must load the map and select a level before
 * getShortestPath is called. One test checks the route's nodes, segment lengths and total length;
 * another expects an exception between two unconnected links. PathFinder is also used directly on
 * a four-node graph, where it must choose the lighter route and return null for a node with no
 * edges.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLPath;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The shortest path that AbstractNavigator.getShortestPath finds on a level. */
public class ShortestPathTest {

	private static AbstractNavigator navigator(InputStream venue) throws Exception {
		AbstractNavigator navigator = new AbstractNavigator() {
			@Override
			public PositioningEngine createEngine(Environment env, RadioMap radioMap) {
				return new DeadReckoningEngine(env, null, 0.0);
			}

			@Override
			public Class<? extends PositioningEngine> getEngineClass() {
				return DeadReckoningEngine.class;
			}
		};
		navigator.loadMap(new MapSource(venue), null);
		navigator.selectLevel(new FloorKey("1"));
		return navigator;
	}

	@Test
	public void followsTheStreetsFromOneStreetToTheOther() throws Exception {
		AbstractNavigator navigator = navigator(new FileInputStream(VenueTest.VENUE));
		// 2 m off the west street, 24 m west of A; to the north street, 27 m north of M
		SLPath path = navigator.getShortestPath(VenueTest.at(600, 1130), VenueTest.at(1680, 300));

		List<SLCoordinate3D> nodes = path.getPathNodes();
		// Seven nodes give six segments; the last has length 0, so the final two nodes coincide.
		assertEquals(7, nodes.size());
		SLCoordinate3D[] via = {VenueTest.at(600, 1110), VenueTest.at(840, 1110), VenueTest.at(1680, 1110), VenueTest.at(1680, 570)};
		for (int i = 0; i < via.length; i++) {
			assertEquals(via[i].getLatitude(), nodes.get(i + 1).getLatitude(), 2e-6);
			assertEquals(via[i].getLongitude(), nodes.get(i + 1).getLongitude(), 2e-6);
		}
		// Map units are 0.1 m, so 840 to 1680 in x is 84 m and 1110 to 570 in y is 54 m; 2 + 24 +
		// 84 + 54 + 27 = 191.
		double[] lengths = {2.0, 24.0, 84.0, 54.0, 27.0, 0.0};
		for (int i = 0; i < lengths.length; i++) {
			assertEquals(lengths[i], path.getSegmentLengths().get(i), 0.3);
		}
		assertEquals(191.0, path.getPathLength(), 0.5);
	}

	@Test
	public void pointsWithNoConnectionHaveNoPath() throws Exception {
		// Links a (nodes 1 to 2) and b (nodes 3 to 4) share no node, so no route joins them.
		String venue = "{" + VenueTest.MAP_INFO + ", \"subMaps\": [{\"id\": \"1\", \"floorNr\": 1, \"levelId\": 5, "
				+ "\"origin\": {\"latitude\": 41.011, \"longitude\": 28.968}, \"nodes\": ["
				+ "{\"id\": 1, \"latitude\": 41.011, \"longitude\": 28.966}, {\"id\": 2, \"latitude\": 41.011, \"longitude\": 28.967},"
				+ "{\"id\": 3, \"latitude\": 41.011, \"longitude\": 28.969}, {\"id\": 4, \"latitude\": 41.011, \"longitude\": 28.970}],"
				+ "\"links\": [{\"id\": \"a\", \"from\": 1, \"to\": 2}, {\"id\": \"b\", \"from\": 3, \"to\": 4}]}]}";
		AbstractNavigator navigator = navigator(new ByteArrayInputStream(venue.getBytes(StandardCharsets.UTF_8)));
		try {
			// Through at, x 400 lies between nodes 1 and 2 (x 0 and 840) and x 3000 lies between
			// nodes 3 and 4 (x 2520 and 3360), one point beside each link.
			navigator.getShortestPath(VenueTest.at(400, 1110), VenueTest.at(3000, 1110));
			fail();
		} catch (SLIndoorLocationException expected) {
		}
	}

	@Test
	public void pathFinderTakesTheLighterOfTwoWays() {
		GraphNode a = new GraphNode(1, "a", new GraphPoint(0, 0));
		GraphNode b = new GraphNode(2, "b", new GraphPoint(1, 0));
		GraphNode c = new GraphNode(3, "c", new GraphPoint(2, 0));
		GraphNode lonely = new GraphNode(4, "d", new GraphPoint(3, 0));
		// Going a to c directly weighs 5.0, and via b it weighs 1.0 + 1.5 = 2.5; b to a and c to b
		// are listed the other way round, so edges must be usable in both directions.
		PathFinder finder = new PathFinder(Arrays.asList(new GraphEdge("1", a, c, 5.0),
				new GraphEdge("2", b, a, 1.0), new GraphEdge("3", c, b, 1.5)));
		finder.setStartNode(a);
		assertEquals(Arrays.asList(a, b, c), finder.findPath(c));
		assertNull(finder.findPath(lonely));
	}
}
