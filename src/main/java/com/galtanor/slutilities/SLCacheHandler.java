package com.galtanor.slutilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unnamed.CacheLoadTask;
import unnamed.MapFileStore;

/**
 * Downloads a venue map ahead of use, so that an {@link SLIndoorLocationManager} for the same map
 * can load it from storage later. The listener is called on the main thread: an error first if one
 * occurs, then didFinishCaching in any case.
 */
public class SLCacheHandler {

    /**
     * Receives the outcome of {@link #cacheMap}.
     */
    public interface Listener {

        void didFinishCaching();

        void errorWhileCaching(String message);
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable completionTask;
    private final MapFileStore fileStore;
    private final Listener listener;

    public SLCacheHandler(Context context, final Listener listener) {
        this.fileStore = new MapFileStore(context);
        this.listener = listener;
        this.completionTask = new Runnable() {
            @Override
            public void run() {
                listener.didFinishCaching();
            }
        };
    }

    /**
     * Starts downloading the map mapKey of customerId on a worker thread.
     */
    public void cacheMap(String customerId, String mapKey) {
        new Thread(new CacheLoadTask(this, customerId, mapKey)).start();
    }

    public static MapFileStore getFileStore(SLCacheHandler handler) {
        return handler.fileStore;
    }

    public static void notifyError(SLCacheHandler handler, String message) {
        handler.listener.errorWhileCaching(message);
    }
}
