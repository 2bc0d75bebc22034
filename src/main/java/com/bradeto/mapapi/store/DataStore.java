/*
 * Runs map server requests on a shared pool of worker threads and hands each result to its
 * listener on that worker thread. Each public request method builds a server path and a
 * BodyReader, and request() checks the optional cache, calls fetch() and then the reader. Any
 * failure becomes a RequestException whose BradetoErrors code goes to onError. Only themes and
 * images are cached, keyed by path and kept for the life of the DataStore. The request key and
 * language are read when fetch runs, not when the request is queued.
 */
package com.bradeto.mapapi.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradeto.mapapi.BradetoErrors;
import com.bradeto.mapapi.data.Theme;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The map server's requests. Each runs on a worker thread, sends the request key and the
 * language, and answers its listener there with the data or a BradetoErrors code. Themes and
 * images are cached.
 */
public class DataStore {
    /**
     * With two threads, at most two requests are fetched at once and the rest wait in the pool's
     * queue; daemon threads do not keep the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DataStore");
            t.setDaemon(true);
            return t;
        }
    });

    /** Reads a reply as a JSON object. */
    private static final BodyReader<JsonObject> JSON = new BodyReader<JsonObject>() {
        @Override
        public JsonObject read(byte[] body) throws RequestException {
            return parse(body);
        }
    };

    /**
     * Volatile because worker threads read them inside fetch; a change reaches every request not
     * yet fetched, even one queued earlier.
     */
    private volatile String requestKey;
    private volatile String lang;
    /**
     * Keys are request paths such as "theme/Map%20Type". Two requests for the same uncached path
     * that overlap both fetch it, and the later put replaces the earlier entry.
     */
    private final Map<String, Theme> themes = new ConcurrentHashMap<String, Theme>();
    private final Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();

    /** Hears one request's result, on a worker thread. */
    public interface Listener<T> {
        void onLoaded(T data);

        /** @param errorCode a BradetoErrors code */
        void onError(int errorCode);
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void requestCommunity(int communityId, Listener<JsonObject> listener) {
        request("community/" + communityId, null, JSON, listener);
    }

    /**
     * Ids are ints, so no encoding is needed; for example (3, 7, 2) gives the path "level/3/7/2".
     */
    public void requestLevelGeometry(int communityId, int drawingId, int levelId, Listener<JsonObject> listener) {
        request("level/" + communityId + "/" + drawingId + "/" + levelId, null, JSON, listener);
    }

    public void requestTheme(final String mapType, final ThemeDataListener listener) {
        request("theme/" + encode(mapType), themes, new BodyReader<Theme>() {
            @Override
            public Theme read(byte[] body) throws RequestException {
                JsonObject o = parse(body);
                try {
                    return new Theme(o);
                } catch (RuntimeException e) {
                    throw new RequestException(BradetoErrors.THEME_PARSING_ERROR);
                }
            }
        }, new Listener<Theme>() {
            @Override
            public void onLoaded(Theme theme) {
                listener.onThemeLoaded(theme);
            }

            @Override
            public void onError(int errorCode) {
                listener.onThemeError(errorCode);
            }
        });
    }

    public void requestImage(final String name, final Listener<Bitmap> listener) {
        request("image/" + encode(name), images, new BodyReader<Bitmap>() {
            @Override
            public Bitmap read(byte[] body) throws RequestException {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                // decodeByteArray returns null for bytes it cannot decode as an image.
                if (bitmap == null) throw new RequestException(BradetoErrors.RESPONSE_FORMAT_ERROR);
                return bitmap;
            }
        }, listener);
    }

    /** Turns a reply body into the data, or fails with a BradetoErrors code. */
    private interface BodyReader<T> {
        T read(byte[] body) throws RequestException;
    }

    /** Fetches and reads the path on a worker thread; with a cache, a path read once is answered from it. */
    private <T> void request(final String path, final Map<String, T> cache, final BodyReader<T> reader, final Listener<T> listener) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // A cache hit calls onLoaded without any network access.
                T data = cache == null ? null : cache.get(path);
                if (data == null) {
                    try {
                        data = reader.read(fetch(path));
                    } catch (RequestException e) {
                        listener.onError(e.code);
                        // Returning here skips both the cache and onLoaded, so a failure is never
                        // stored and a later request retries it.
                        return;
                    }
                    if (cache != null) cache.put(path, data);
                }
                listener.onLoaded(data);
            }
        });
    }

    private static JsonObject parse(byte[] body) throws RequestException {
        try {
            return JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            // Catches the checked encoding exception as well as Gson's syntax errors and the
            // IllegalStateException that getAsJsonObject throws when the reply is an array or a
            // primitive.
            throw new RequestException(BradetoErrors.RESPONSE_FORMAT_ERROR);
        }
    }

    private byte[] fetch(String path) throws RequestException {
        HttpURLConnection c = null;
        try {
            // String.valueOf turns a key or language that was never set into the text "null"
            // instead of throwing.
            String query = "?key=" + encode(String.valueOf(requestKey)) + "&lang=" + encode(String.valueOf(lang));
            // The map server's address: the system property bradeto.map.server, read at each request.
            String serverUrl = System.getProperty("bradeto.map.server", "http://127.0.0.1:8091/");
            c = (HttpURLConnection) new URL(serverUrl + path + query).openConnection();
            int status = c.getResponseCode();
            // Status 401 or 403 gives NOT_AUTHORIZED, and any other status except 200, such as 404
            // or 500, gives FAILED_REQUEST before the body is read.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new RequestException(BradetoErrors.NOT_AUTHORIZED);
            }
            if (status != HttpURLConnection.HTTP_OK) throw new RequestException(BradetoErrors.FAILED_REQUEST);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the body in 8 KB chunks until read signals the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } catch (MalformedURLException e) {
            throw new RequestException(BradetoErrors.INVALID_URL);
        } catch (IOException e) {
            throw new RequestException(BradetoErrors.FAILED_REQUEST);
        } finally {
            // Runs on every path, including the RequestException thrown for a bad status.
            if (c != null) c.disconnect();
        }
    }

    private static String encode(String s) {
        try {
            // URLEncoder writes a space as "+", which is replaced with %20. For example, "Map
            // Type" becomes "Map%20Type".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class RequestException extends Exception {
        final int code;

        RequestException(int code) {
            this.code = code;
        }
    }
}
