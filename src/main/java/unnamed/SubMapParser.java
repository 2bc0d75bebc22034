/*
 * Builds a SubMap from one sub-map object by reading its fields in any order into locals, then
 * checking them once the object ends. Nested "nodes" and "links" arrays are handed to readNode and
 * readLink, each of which consumes one object. Nodes collect into an id-to-position map and links
 * into a list. Required fields are checked only after the closing brace, and every link's end ids
 * must name a node of the same object.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one sub-map object of a venue file, from its START_OBJECT through its END_OBJECT.
 * Unknown fields are skipped.
 */
public final class SubMapParser {

	/**
	 * Width given to a link whose object has no "width" field; for example {"id": "WA", "from": 1,
	 * "to": 2} yields width 3.0.
	 */
	private static final double DEFAULT_WIDTH = 3.0;

	public SubMap parse(JsonReader r) throws IOException, SLJsonProcessingException {
		String id = null;
		// Defaults used when a field is absent: type PATH, rotation 0.0, and empty nodes and
		// links.
		PathType type = PathType.PATH;
		Integer floorNr = null;
		Integer levelId = null;
		GeoCoordinate2D origin = null;
		double rotation = 0.0;
		// LinkedHashMap keeps the nodes in file order; a repeated node id replaces the earlier
		// position.
		Map<Integer, GeoCoordinate2D> nodes = new LinkedHashMap<Integer, GeoCoordinate2D>();
		List<SubMap.Link> links = new ArrayList<SubMap.Link>();

		// Each pass starts on a field name, and the second nextToken moves onto its value, so
		// every branch begins at the value's first token.
		while (r.nextToken() != JsonToken.END_OBJECT) {
			String field = r.getCurrentName();
			r.nextToken();
			if ("id".equals(field)) {
				id = r.nextString();
			} else if ("type".equals(field)) {
				type = PathType.fromName(r.nextString());
			} else if ("floorNr".equals(field)) {
				floorNr = r.readInteger();
			} else if ("levelId".equals(field)) {
				levelId = r.readInteger();
			} else if ("origin".equals(field)) {
				origin = GeoCoordinate2D.parseGeo2D(r);
			} else if ("rotation".equals(field)) {
				rotation = r.readDouble();
			} else if ("nodes".equals(field)) {
				// Each START_OBJECT of the array goes to readNode; a repeated "nodes" field adds
				// to the same map rather than replacing it.
				while (r.nextToken() != JsonToken.END_ARRAY) {
					readNode(r, nodes);
				}
			} else if ("links".equals(field)) {
				while (r.nextToken() != JsonToken.END_ARRAY) {
					links.add(readLink(r));
				}
			} else {
				r.skipChildren();
			}
		}

		// Checked after the loop, so the fields may come in any order.
		if (id == null) {
			throw new SLMissingJsonFieldException("id field is missing");
		}
		if (floorNr == null) {
			throw new SLMissingJsonFieldException("floorNr field is missing");
		}
		if (levelId == null) {
			throw new SLMissingJsonFieldException("levelId field is missing");
		}
		if (origin == null) {
			throw new SLMissingJsonFieldException("origin field is missing");
		}
		// Done after all fields are read, so "links" may come before "nodes"; a link to an id that
		// no node declared aborts the whole sub-map.
		for (SubMap.Link link : links) {
			if (!nodes.containsKey(link.from) || !nodes.containsKey(link.to)) {
				throw new SLJsonProcessingException("link " + link.id + " names an unknown node");
			}
		}
		return new SubMap(new FloorKey(id), type, new FloorNr(floorNr), levelId, origin, rotation, nodes, links);
	}

	/** {"id": 1, "latitude": 41.011, "longitude": 28.967} */
	private static void readNode(JsonReader r, Map<Integer, GeoCoordinate2D> nodes) throws IOException, SLJsonProcessingException {
		Integer id = null;
		Double latitude = null;
		Double longitude = null;
		// Reads fields up to this node's END_OBJECT and skips unknown ones; a missing id, latitude
		// or longitude throws before the map is touched.
		while (r.nextToken() != JsonToken.END_OBJECT) {
			String field = r.getCurrentName();
			r.nextToken();
			if ("id".equals(field)) {
				id = r.readInteger();
			} else if ("latitude".equals(field)) {
				latitude = r.readDouble();
			} else if ("longitude".equals(field)) {
				longitude = r.readDouble();
			} else {
				r.skipChildren();
			}
		}
		if (id == null || latitude == null || longitude == null) {
			throw new SLMissingJsonFieldException("node needs id, latitude and longitude");
		}
		nodes.put(id, new GeoCoordinate2D(latitude, longitude));
	}

	/** {"id": "WA", "from": 1, "to": 2, "width": 8.0}; width is optional */
	private static SubMap.Link readLink(JsonReader r) throws IOException, SLJsonProcessingException {
		String id = null;
		Integer from = null;
		Integer to = null;
		// Preset so that an absent "width" keeps DEFAULT_WIDTH, while a present one replaces it.
		double width = DEFAULT_WIDTH;
		while (r.nextToken() != JsonToken.END_OBJECT) {
			String field = r.getCurrentName();
			r.nextToken();
			if ("id".equals(field)) {
				id = r.nextString();
			} else if ("from".equals(field)) {
				from = r.readInteger();
			} else if ("to".equals(field)) {
				to = r.readInteger();
			} else if ("width".equals(field)) {
				width = r.readDouble();
			} else {
				r.skipChildren();
			}
		}
		if (id == null || from == null || to == null) {
			throw new SLMissingJsonFieldException("link needs id, from and to");
		}
		return new SubMap.Link(new LinkId(id), from, to, width);
	}
}
