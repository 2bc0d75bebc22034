/*
 * Base for geofence shapes that remembers whether a shape is inside or outside; subclasses test
 * positions with checkEnter and checkLeave, and GeofencingManager flips the state with enter and
 * leave.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

public abstract class GeofenceGeometry implements SLGeometry {

	/**
	 * Starts outside, so the first position passing checkEnter reports an enter.
	 */
	private boolean inside = false;
	private boolean outside = true;

	public final void enter() {
		inside = true;
		outside = false;
	}

	public final boolean isInside() {
		return inside;
	}

	public abstract boolean checkEnter(SLCoordinate3D p);

	public final void leave() {
		inside = false;
		outside = true;
	}

	public final boolean isOutside() {
		return outside;
	}

	public abstract boolean checkLeave(SLCoordinate3D p);
}
