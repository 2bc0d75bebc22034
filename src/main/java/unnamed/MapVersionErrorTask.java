/*
 * Wraps an SLIncompatibleVersionException caught by MapLoadTask while loading a map. When the
 * manager's mainHandler runs it, the message goes to SLIndoorLocationManager.notifyError for the
 * loader's manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;

final class MapVersionErrorTask implements Runnable {
    private MapLoadTask loader;
    private SLIncompatibleVersionException error;
    
    MapVersionErrorTask(final MapLoadTask loader, final SLIncompatibleVersionException error) {
        this.loader = loader;
        this.error = error;
    }
    
    @Override
    public final void run() {
        SLIndoorLocationManager.notifyError(loader.manager, error.getMessage());
    }
}
