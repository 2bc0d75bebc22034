/*
 * Passes the message of an IOException from a CacheLoadTask to SLCacheHandler.notifyError for that
 * task's handler, once the task is posted to mainHandler and run.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

import java.io.IOException;

final class CacheIoErrorTask implements Runnable {
    private CacheLoadTask loader;
    private IOException error;
    
    CacheIoErrorTask(final CacheLoadTask loader, final IOException error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public final void run() {
        SLCacheHandler.notifyError(this.loader.handler, this.error.getMessage());
    }
}
