package unnamed;

import java.io.IOException;

/**
 * A named group of sub-maps of a venue file, such as the levels of one building:
 * {"name": "...", "subMaps": ["1", "2"]}. Nothing reads a group's name or members.
 */
public final class SubMapGroup {

	/**
	 * Reads one group, from its START_OBJECT through its END_OBJECT.
	 */
	public static SubMapGroup fromJson(JsonReader r) throws IOException {
		r.skipChildren();
		return new SubMapGroup();
	}
}
