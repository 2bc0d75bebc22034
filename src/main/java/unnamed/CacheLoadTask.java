/*
 * Downloads one cache entry through the handler's file store, then reports back through the
 * handler's mainHandler. Each caught failure is posted as an error task that carries the
 * exception. completionTask is posted afterwards, both on success and after any of the three
 * caught exceptions.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public final class CacheLoadTask implements Runnable {
    /**
     * Package-private so the error tasks can reach the handler through this loader.
     */
    final SLCacheHandler handler;
    private String cacheKey;
    private String cacheValue;

    public CacheLoadTask(final SLCacheHandler handler, final String cacheKey, final String cacheValue) {
        this.handler = handler;
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
    }

    @Override
    public final void run() {
        try {
            SLCacheHandler.getFileStore(this.handler).downloadFile(this.cacheKey, this.cacheValue, LocationSource.SLNR);
        }
        catch (ClientProtocolException ex) {
            this.handler.mainHandler.post(new CacheProtocolErrorTask(this, ex));
            ex.printStackTrace();
        }
        catch (IOException ex) {
            this.handler.mainHandler.post(new CacheIoErrorTask(this, ex));
            ex.printStackTrace();
        }
        catch (SLIndoorLocationException ex) {
            this.handler.mainHandler.post(new CacheLocationErrorTask(this, ex));
            ex.printStackTrace();
        }
        this.handler.mainHandler.post(this.handler.completionTask);
    }
}
