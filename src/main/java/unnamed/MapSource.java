package unnamed;

import java.io.InputStream;

/**
 * Hands a venue file's stream to AbstractNavigator.loadMap.
 */
public final class MapSource {
	private final InputStream stream;

	public MapSource(InputStream stream) {
		this.stream = stream;
	}

	public InputStream openStream() {
		return stream;
	}
}
