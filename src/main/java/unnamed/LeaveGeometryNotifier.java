/*
 * Holds one listener and one geometry so that GeofencingManager can post a leave callback to its
 * Handler; running it calls didLeaveGeometry on that listener.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

final class LeaveGeometryNotifier implements Runnable {
	private SLGeofencingListener listener;
	private SLGeometry geometry;

	LeaveGeometryNotifier(GeofencingManager geofencingManager, SLGeofencingListener listener, SLGeometry geometry) {
		this.listener = listener;
		this.geometry = geometry;
	}

	@Override
	public void run() {
		this.listener.didLeaveGeometry(this.geometry);
	}
}
