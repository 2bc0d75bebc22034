package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;

/**
 * Dead reckoning on the level's path network: each step moves the position one step length along
 * the network in the direction of the last heading. It uses no radio map.
 */
public final class DeadReckoningEngine extends PositioningEngine {

	/** the accuracy of the start position in metres */
	private static final double START_ACCURACY = 2.0;
	/** the share of each step's length that adds to the uncertainty */
	private static final double DRIFT = 0.1;

	private PathPoint point;
	private double accuracy = START_ACCURACY;

	public DeadReckoningEngine(Environment environment, SLCoordinate3D start, double heading) {
		super(environment, start, heading);
		this.point = snap(start);
	}

	private PathPoint snap(SLCoordinate3D position) {
		return position == null ? null : environment.findPathPoint(environment.getLocator().toGraphPoint(position));
	}

	@Override
	public void setPosition(SLCoordinate3D position, double heading) throws SLIndoorLocationException {
		super.setPosition(position, heading);
		point = snap(position);
		accuracy = START_ACCURACY;
	}

	@Override
	public void onHeadingEvent(HeadingEvent e) {
		heading = e.heading;
		if (listener != null) {
			listener.onHeadingChanged(heading, SLHeadingStatus.UNCONFIRMED);
		}
	}

	@Override
	public void onStepEvent(StepEvent e) {
		if (point == null) {
			return;
		}
		point = walk(point, Constants.stepLength(), environment.headingSource().headingAt(heading));
		accuracy += DRIFT * Constants.stepLength();
		report(environment.getLocator().toCoordinate3D(environment.getGraphPointFor(point)), accuracy,
				SLLocationStatus.UNCERTAIN, SensorEventType.STEP);
	}

	/**
	 * Moves a point the given distance along its junction, forwards or backwards as the heading
	 * leads; at a node it goes on along the junction that leads most nearly along the heading, and
	 * it stops where none leads forward.
	 */
	private PathPoint walk(PathPoint start, double distance, double heading) {
		Junction junction = environment.findJunction(start.junctionId);
		double offset = start.offset;
		for (int hops = 0; hops <= environment.junctions.size(); hops++) {
			double length = junction.getLength();
			GraphNode node = offset <= 1e-9 ? junction.getFromNode() : offset >= length - 1e-9 ? junction.getToNode() : null;
			double direction;
			if (node != null) {
				Junction next = environment.straightestAt(node, heading, null, Math.PI / 2.0);
				if (next == null || distance <= 0.0) {
					break;
				}
				junction = next;
				length = junction.getLength();
				direction = junction.getFromNode() == node ? 1.0 : -1.0;
				offset = direction > 0 ? 0.0 : length;
			} else {
				double alignment = Math.cos(heading - junction.heading());
				if (Math.abs(alignment) < 1e-9) {
					break;
				}
				direction = Math.signum(alignment);
			}
			double target = offset + direction * distance;
			if (target >= 0.0 && target <= length) {
				return new PathPoint(junction.id, target);
			}
			double end = target < 0.0 ? 0.0 : length;
			distance -= Math.abs(end - offset);
			offset = end;
		}
		return new PathPoint(junction.id, offset);
	}
}
