/*
 * Wraps a ClientProtocolException from MapLoadTask, which the loader catches before the general
 * IOException. Running it passes the message to SLIndoorLocationManager.notifyError for that
 * manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import org.apache.http.client.ClientProtocolException;

final class MapProtocolErrorTask implements Runnable {
    private MapLoadTask loader;
    private ClientProtocolException error;
    
    MapProtocolErrorTask(final MapLoadTask loader, final ClientProtocolException error) {
        this.loader = loader;
        this.error = error;
    }
    
    @Override
    public final void run() {
        SLIndoorLocationManager.notifyError(loader.manager, error.getMessage());
    }
}
