package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLLocationState;

/**
 * Delivers the next mockup location on the location manager's handler.
 */
final class MockupReplayer implements Runnable {

    //
    //member variables
    //

    private MockupTask mockupTask;

    //
    // constructors
    //

    MockupReplayer(MockupTask mockupTask) {
        this.mockupTask = mockupTask;
    }

    //
    // Runnable
    //

    /**
  * Loops repeatedly over a given list of locations and injects
  * the locations into the SLIndoorLocationManager
  */
    @Override
    public final void run() {
        // The list must not be empty, because get(0) would throw. The index advances once per
        // delivery and wraps, so three locations replay 0, 1, 2, 0, and so on.
        SLLocationState state = (SLLocationState)this.mockupTask.locations.get(this.mockupTask.owner.replayIndex);
        SLIndoorLocationManager.deliverLocation(this.mockupTask.owner.locationManager,
                state.getLocation(), state.getUncertaintyRadius(), state.getStatus());
        mockupTask.owner.replayIndex++;
        // Wrapping at size() keeps the index a valid position in the list.
        if (mockupTask.owner.replayIndex >= this.mockupTask.locations.size()) {
            mockupTask.owner.replayIndex = 0;
        }
    }
}
