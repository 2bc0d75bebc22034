/*
 * Carries a ClientProtocolException raised by a CacheLoadTask download. When run after being
 * posted to mainHandler, it passes the message to SLCacheHandler.notifyError for the loader's
 * handler.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

import org.apache.http.client.ClientProtocolException;

final class CacheProtocolErrorTask implements Runnable {
    private CacheLoadTask loader;
    private ClientProtocolException error;
    
    CacheProtocolErrorTask(final CacheLoadTask loader, final ClientProtocolException error) {
        this.loader = loader;
        this.error = error;
    }
    
    @Override
    public final void run() {
        SLCacheHandler.notifyError(this.loader.handler, this.error.getMessage());
    }
}
