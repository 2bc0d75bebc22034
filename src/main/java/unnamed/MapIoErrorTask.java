/*
 * Posted by MapLoadTask when loading fails with an IOException; when run, it sends the message to
 * SLIndoorLocationManager.notifyError for the loader's manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

import java.io.IOException;

final class MapIoErrorTask implements Runnable {
    private MapLoadTask loader;
    private IOException error;

    MapIoErrorTask(MapLoadTask loader, IOException error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public final void run() {
        SLIndoorLocationManager.notifyError(loader.manager, error.getMessage());
    }
}
