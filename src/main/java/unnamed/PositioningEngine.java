package unnamed;

import android.content.Context;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;

/**
 * A location provider on one level at a time (the particle engine follows the visitor to another
 * level). While started it listens to the device's sensors through SensorSource, which hands
 * their events to the SensorEventListener methods, and it reports its fixes to its
 * PositionListener.
 */
public abstract class PositioningEngine implements SensorEventListener {
	protected Environment environment;
	protected PositionListener listener;
	protected SLCoordinate3D position;
	protected double heading;
	private boolean active;
	private SensorSource sensors;

	protected PositioningEngine(Environment environment, SLCoordinate3D position, double heading) {
		this.environment = environment;
		this.position = position;
		this.heading = heading;
	}

	/** Starts listening to the device's sensors, if SdkContext has been handed a Context. */
	public void start() {
		if (active) {
			return;
		}
		active = true;
		Context context = SdkContext.getInstance().getContext();
		if (context != null) {
			sensors = new SensorSource(context, this);
			sensors.register();
		}
	}

	public void stop() {
		active = false;
		if (sensors != null) {
			sensors.unregister();
			sensors = null;
		}
	}

	/** Stops for good: no more reports reach the listener. */
	public void deactivate() {
		stop();
		listener = null;
	}

	/** True while started. */
	public boolean wasActive() {
		return active;
	}

	public SLCoordinate3D getPosition() {
		return position;
	}

	public double getHeading() {
		return heading;
	}

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Continues from a position and heading, such as those of the engine this one replaces; the
	 * position may be null.
	 */
	public void setPosition(SLCoordinate3D position, double heading) throws SLIndoorLocationException {
		this.position = position;
		this.heading = heading;
	}

	/** True once the engine has a position. */
	public boolean isReady() {
		return position != null;
	}

	/** Keeps the fix and hands it to the listener. */
	protected void report(SLCoordinate3D position, double accuracy, SLLocationStatus status, SensorEventType eventType) {
		this.position = position;
		if (listener != null) {
			listener.onLocationChanged(position, accuracy, status, eventType);
		}
	}

	@Override
	public void onHeadingEvent(HeadingEvent e) {
	}

	@Override
	public void onStepEvent(StepEvent e) {
	}

	@Override
	public void onMotionEvent(MotionEvent e) {
	}

	@Override
	public void onPressureSample(PressureEvent e) {
	}
}
