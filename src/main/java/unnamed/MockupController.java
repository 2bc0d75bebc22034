package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.Timer;

/**
 * Replays a fixed list of location states into the location manager on a timer. Each method takes
 * the caller's current NavigationState and returns the state the caller should keep.
 */
public final class MockupController {

	//
	// fields
	//

	final SLIndoorLocationManager locationManager;
	private int periodMillis;
	private final List locations;
	private Timer timer;
	int replayIndex;

	//
	// public methods
	//

	/**
	 * Prepares mockup mode for a SLIndoorLocationManager from a list of SLLocationStates.
	 * @param locationManager link to the SLIndoorLocationManager instance to be used in mockup mode
	 * @param locations list with location states that will subsequently be delivered in mockup mode
	 * @param periodSecs period of time between two location deliveries in seconds.
	 */
	public MockupController(SLIndoorLocationManager locationManager, List locations, double periodSecs) {
		this.locationManager = locationManager;
		// Replay starts at the first location. Apart from this, only the wrap-around in
		// MockupReplayer resets the index, so a later run continues where the last one stopped.
		this.replayIndex = 0;
		// Truncates to whole milliseconds, e.g. 1.5 s gives 1500 and 0.0004 s gives 0.
		// java.util.Timer rejects a period of 0 or less when the task is scheduled.
		this.periodMillis = (int)(periodSecs * 1000.0);
		this.locations = locations;
	}

	/**
	 * Does nothing while a mockup is running. A requested mockup starts right away, a request made
	 * while LOADING becomes LOADING_MOCKUP_TO_BE_STARTED, and any other state is returned
	 * unchanged.
	 */
	public synchronized NavigationState startMockup(NavigationState state) {

		if (!state.isMockupRunning()) {
			if (state.isMockupRequested()) {
				this.timer = new Timer();
				// A cancelled task cannot be scheduled again, so each start schedules a new one.
				// The first delivery happens immediately, then one every periodMillis. Fixed-rate
				// scheduling runs late executions back to back.
				this.timer.scheduleAtFixedRate(new MockupTask(this, locationManager, locations), 0, this.periodMillis);
				state = NavigationState.MOCKUP_STARTED;
			} else if (state.equals(NavigationState.LOADING)) {
				state = NavigationState.LOADING_MOCKUP_TO_BE_STARTED;
			}
		}

		return state;
	}

	/**
	 * Only a started mockup with a live timer goes to IDLE, and a pending start goes back to
	 * LOADING. Other states pass through unchanged.
	 */
	public synchronized NavigationState stopMockup(NavigationState state) {

		if (this.timer != null  &&  state.equals(NavigationState.MOCKUP_STARTED)) {
			this.timer.cancel();
			state = NavigationState.IDLE;
		} else if (state.equals(NavigationState.LOADING_MOCKUP_TO_BE_STARTED)) {
			state = NavigationState.LOADING;
		}

		return state;
	}
}
