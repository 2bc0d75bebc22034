package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of sub-maps of a venue file, such as the levels of one building:
 * {"name": "...", "subMaps": ["1", "2"]}.
 */
public final class SubMapGroup {
	final String name;
	final List<FloorKey> subMaps;

	private SubMapGroup(String name, List<FloorKey> subMaps) {
		this.name = name;
		this.subMaps = subMaps;
	}

	/**
	 * Reads one group, from its START_OBJECT through its END_OBJECT.
	 */
	public static SubMapGroup fromJson(JsonReader2 r) throws IOException, SLJsonProcessingException {
		String name = null;
		List<FloorKey> subMaps = new ArrayList<FloorKey>();
		while (r.nextToken() != JsonToken.END_OBJECT) {
			String field = r.getCurrentName();
			r.nextToken();
			if ("name".equals(field)) {
				name = r.nextString();
			} else if ("subMaps".equals(field)) {
				while (r.nextToken() != JsonToken.END_ARRAY) {
					subMaps.add(new FloorKey(r.nextString()));
				}
			} else {
				r.skipChildren();
			}
		}
		return new SubMapGroup(name, subMaps);
	}
}
