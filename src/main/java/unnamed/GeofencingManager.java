/*
 * Keeps geofence geometries and listeners, and on each position update compares every geometry's
 * enter and leave tests with its stored state, posting callbacks to a Handler when the state
 * changes. The no-argument Handler is bound to the constructing thread's Looper, so callbacks run
 * on that thread.
 */
package unnamed;

import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingManager implements SLGeofencing {

	private List<SLGeofencingListener> listeners;
	private List<GeofenceGeometry> geometries;
	private Handler handler;

	public GeofencingManager() {
		super();
		listeners = new ArrayList<SLGeofencingListener>();
		geometries = new ArrayList<GeofenceGeometry>();
		handler = new Handler();
	}

	public final void updatePosition(SLCoordinate3D p) {
		for(GeofenceGeometry g: geometries) {
			// An enter is reported only as a transition: checkEnter must pass while the geometry
			// is not yet inside, and the state flips after every listener has been posted.
			if (g.checkEnter(p) && !g.isInside()) {
				for(SLGeofencingListener listener: listeners) {
					handler.post(new EnterGeometryNotifier(this, listener, g));
				}
				g.enter();
			} else if (g.checkLeave(p) && !g.isOutside()) {
				for(SLGeofencingListener listener: listeners) {
					handler.post(new LeaveGeometryNotifier(this, listener, g));
				}
				g.leave();
			}
		}
	}

	@Override
	public final void addGeometry(SLGeometry geometry) {
		// Only GeofenceGeometry carries the inside and outside state that updatePosition needs, so
		// any other SLGeometry is rejected.
		if(geometry instanceof GeofenceGeometry) {
			geometries.add((GeofenceGeometry)geometry);
		} else {
			throw new IllegalArgumentException("Only Geometries provided by Acme Positioning allowed!");
		}
	}

	@Override
	public final void addGeometry(List<SLGeometry> geometryList) {
		for(SLGeometry g : geometryList) {
			addGeometry(g);
		}
	}

	@Override
	public final void addListener(SLGeofencingListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void clearGeometryList() {
		geometries.clear();
	}

	@Override
	public final void removeGeometry(SLGeometry geometry) {
		if(geometry instanceof GeofenceGeometry) {
			this.geometries.remove((GeofenceGeometry)geometry);
		} else {
			throw new IllegalArgumentException("Only Geometries provided by Acme Positioning allowed!");
		}
	}

	@Override
	public final void removeGeometry(List<SLGeometry> geometryList) {
		for(SLGeometry l : geometryList) {
			removeGeometry(l);
		}
	}

	@Override
	public final void removeListener(SLGeofencingListener listener) {
		listeners.remove(listener);
	}
}
