package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galtanor.slutilities.service.SLConsumer;
import com.galtanor.slutilities.service.SLServiceManager;

/**
 * The connection every consumer of an SLServiceManager binds with: once the service is connected it
 * is handed to the manager and the waiting consumers count as bound.
 */
public class LocationServiceConnection implements ServiceConnection {

	private final SLServiceManager manager;

	public LocationServiceConnection(SLServiceManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		manager.locationService = ((LocalBinder) binder).getService();
		for (SLConsumer consumer : manager.consumers.keySet()) {
			manager.consumers.put(consumer, true);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.locationService = null;
	}
}
