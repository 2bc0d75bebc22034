/*
 * Loads venue files into a MapModel and checks the sample venue's floors, its level-1 environment,
 * coordinate conversion, dead ends, radio map and level id. A file missing mapInfo or subMaps must
 * fail with SLMissingJsonFieldException. A link to an unknown node and an unknown floor key must
 * also be refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Loading a venue file. */
public class VenueTest {

	static final String VENUE = "stubs/data/sl/venue.json";
	static final String MAP_INFO = "\"mapInfo\": {\"name\": \"n\", \"dataDate\": \"d\", \"venueId\": \"v\", \"mapId\": \"m\", \"mapVersionId\": \"7\"}";

	/** The sample venue's map units (0.1 m, y south) as a position on floor 1. */
	public static SLCoordinate3D at(double x, double y) {
		// There are 1110000 units per degree of latitude and 840000 per degree of longitude, and y
		// is subtracted so that it grows southward; at(840, 1110) gives 41.011, 28.967.
		return new SLCoordinate3D(41.0120 - y / 1110000, 28.9660 + x / 840000, new FloorNr(1));
	}

	static MapModel load(String json) throws Exception {
		return MapModel.load(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
	}

	static MapModel loadSample() throws Exception {
		try (InputStream in = new FileInputStream(VENUE)) {
			return MapModel.load(in);
		}
	}

	@Test
	public void loadsTheSampleVenueWithItsLevelAndRadioMap() throws Exception {
		MapModel model = loadSample();
		FloorKey key = new FloorKey("1");
		assertEquals(2, model.getVenue().getFloorMap().size());
		Environment level = model.getEnvironment(key);
		assertEquals(new FloorNr(1), level.getFloors().get(0));
		assertEquals(8, level.junctions.size());
		assertEquals("1", level.getMapInfo().mapVersionId);
		// A lies 84 m west of the origin C
		GraphPoint a = level.getLocator().toGraphPoint(at(840, 1110));
		// The locator is expected to return metres, so the 840-unit offset of A comes out as -84.
		assertEquals(-84.0, a.getX(), 0.3);
		assertEquals(0.0, a.getY(), 0.01);
		assertTrue(Environment.isDeadEnd(level.findJunction(new LinkId("WA"))));
		assertTrue(!Environment.isDeadEnd(level.findJunction(new LinkId("AC"))));
		assertTrue(model.getRadioMap().hasRadioMap());
		assertEquals(32700, model.toBradeto(at(800, 1110)).getLevelId());
		try {
			model.getEnvironment(new FloorKey("3"));
			fail();
		} catch (com.galtanor.slutilities.type.SLIndoorLocationException expected) {
		}
	}

	@Test
	public void aFileWithoutMapInfoOrSubMapsIsRefused() throws Exception {
		// The first file has no mapInfo, and the second has no subMaps even though it has a radio
		// map.
		String[] files = {"{\"subMaps\": []}", "{" + MAP_INFO + ", \"radioMap\": {\"radioLinks\": []}}"};
		for (String file : files) {
			try {
				load(file);
				fail(file);
			} catch (SLMissingJsonFieldException expected) {
			}
		}
	}

	@Test
	public void aLinkToAnUnknownNodeIsRefused() throws Exception {
		try {
			// The links refer to nodes 1 and 2 while the nodes list is empty, and either exception
			// type is accepted.
			load("{" + MAP_INFO + ", \"subMaps\": [{\"id\": \"1\", \"floorNr\": 1, \"levelId\": 5, "
					+ "\"origin\": {\"latitude\": 41, \"longitude\": 29}, \"nodes\": [], "
					+ "\"links\": [{\"id\": \"x\", \"from\": 1, \"to\": 2}]}]}");
			fail();
		} catch (IOException | com.galtanor.slutilities.type.SLIndoorLocationException expected) {
		}
	}
}
