package unnamed;

import android.os.Binder;

import com.galtanor.slutilities.service.SLIndoorLocationService;

/**
 * Hands the bound client the service itself; the service runs in the client's process.
 */
public class LocalBinder extends Binder {

	private final SLIndoorLocationService service;

	public LocalBinder(SLIndoorLocationService service) {
		this.service = service;
	}

	public SLIndoorLocationService getService() {
		return service;
	}
}
