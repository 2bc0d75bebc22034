package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Receives the fixes, headings and motion types that a PositioningEngine reports.
 */
public interface PositionListener {

	void onHeadingChanged(double heading, SLHeadingStatus headingStatus);

	/**
	 * @param eventType the sensor event that produced the fix
	 */
	void onLocationChanged(SLCoordinate3D position, double accuracy, SLLocationStatus status, SensorEventType eventType);

	void onMotionTypeChanged(SLMotionType motionType);
}
