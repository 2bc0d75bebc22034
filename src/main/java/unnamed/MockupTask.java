/*
 * Timer task that, on each tick, posts a MockupReplayer to the location manager's handler, so
 * deliveries run on that handler's thread.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.util.List;
import java.util.TimerTask;

  /**
   * Timer TimerTask wrapper class.
   *
   */
final class MockupTask extends TimerTask {

	//
	// fields
	//

	final MockupController owner;
	/**
	 * MockupReplayer indexes this list with the owner's replayIndex.
	 */
	final List locations;

	//
	// constructors
	//

	MockupTask(MockupController owner, SLIndoorLocationManager locationManager, List locations) {
		this.owner = owner;
		this.locations = locations;
	}

	//
	// TimerTask
	//

	/**
	 * Inject location objects into SLIndoorLocationManager
	 */
	@Override
	public final void run() {
		this.owner.locationManager.handler.post(new MockupReplayer(this));
	}
}
