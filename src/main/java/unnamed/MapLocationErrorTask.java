/*
 * Wraps an SLIndoorLocationException caught by MapLoadTask. Once posted and run, it forwards the
 * message to SLIndoorLocationManager.notifyError for the loader's manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class MapLocationErrorTask implements Runnable {
    private MapLoadTask loader;
    private SLIndoorLocationException error;

    MapLocationErrorTask(MapLoadTask loader, SLIndoorLocationException error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public final void run() {
        SLIndoorLocationManager.notifyError(loader.manager, error.getMessage());
    }
}
