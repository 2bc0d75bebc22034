/*
 * Posted by MapLoadTask once manager.mapData is set; it calls
 * SLIndoorLocationManager.notifyMapInfoLoaded for the loader's manager.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

final class MapLoadedTask implements Runnable {
    private MapLoadTask loader;
    
    MapLoadedTask(MapLoadTask loader) {
        this.loader = loader;
    }
    
    @Override
    public final void run() {
        SLIndoorLocationManager.notifyMapInfoLoaded(loader.manager);
    }
}
