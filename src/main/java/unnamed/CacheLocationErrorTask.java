/*
 * Carries an SLIndoorLocationException from a CacheLoadTask download. When run, it hands the
 * exception's message to SLCacheHandler.notifyError for that task's handler.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class CacheLocationErrorTask implements Runnable {
    private CacheLoadTask loader;
    private SLIndoorLocationException error;
    
    CacheLocationErrorTask(final CacheLoadTask loader, final SLIndoorLocationException error) {
        this.loader = loader;
        this.error = error;
    }
    
    @Override
    public final void run() {
        SLCacheHandler.notifyError(this.loader.handler, this.error.getMessage());
    }
}
