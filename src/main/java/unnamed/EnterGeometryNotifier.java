/*
 * Holds one listener and one geometry so that GeofencingManager can post an enter callback to its
 * Handler; running it calls didEnterGeometry on that listener.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

final class EnterGeometryNotifier implements Runnable {
	private SLGeofencingListener listener;
	private SLGeometry geometry;

	EnterGeometryNotifier(GeofencingManager geofencingManager, SLGeofencingListener listener, SLGeometry geometry) {
		this.listener = listener;
		this.geometry = geometry;
	}

	@Override
	public final void run() {
		this.listener.didEnterGeometry(this.geometry);
	}
}
