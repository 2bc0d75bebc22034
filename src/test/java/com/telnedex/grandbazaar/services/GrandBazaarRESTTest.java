/*
 * Tests the REST client against a stub HTTP server that serves files from the stubs directory.
 * Each test starts the server on a free port and points the client's static base URL at it. Every
 * request goes through a response handler whose onFinish marks a Reply. await then pumps the
 * Robolectric main looper until that mark is set, so callbacks queued there get to run. The
 * client's static baseUrl and language are shared by all tests, so stopServer puts the language
 * back after each one.
 */
package com.telnedex.grandbazaar.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.BazaarServer;

@RunWith(RobolectricTestRunner.class)
public class GrandBazaarRESTTest {

    private HttpServer server;
    private Context context;

    /** What the listener got; finished is set when the request is over. */
    private static class Reply implements GrandBazaarRESTListener {
        /**
         * called records that onResult ran at all. finished is set separately by the handler, so a
         * request that never reaches the listener can still be awaited and then checked with
         * called false.
         */
        boolean called, finished;
        String message;
        JsonElement data;

        public void onResult(String message, JsonElement data) {
            called = true;
            this.message = message;
            this.data = data;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the next line reads the chosen port back
        // from the server's address.
        server = BazaarServer.start(0, new File("stubs/data/bazaar"));
        GrandBazaarREST.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Resets the shared static language to "tr", so the "en" set by one test doesn't carry
        // into the next.
        GrandBazaarREST.language = "tr";
    }

    /**
     * With handleFail false, a failed shop lookup never reaches the listener. With true, it
     * arrives with null data and the server's message, as the first test shows.
     */
    private GrandBazaarRESTResponseHandler handler(final Reply reply, boolean handleFail) {
        return new GrandBazaarRESTResponseHandler(context, reply, false, handleFail) {
            @Override
            public void onFinish() {
                // super.onFinish runs first, so the handler's own finishing work is done before
                // the test sees finished.
                super.onFinish();
                reply.finished = true;
            }
        };
    }

    private Reply getShop(String shopId, boolean handleFail) throws InterruptedException {
        Reply reply = new Reply();
        RequestParams params = new RequestParams();
        params.add("shop_id", shopId);
        GrandBazaarREST.get(context, "shop", params, handler(reply, handleFail));
        return await(reply);
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each pass, which is
     * roughly five seconds. If the request still hasn't finished, the assertion fails the test.
     */
    private static Reply await(Reply reply) throws InterruptedException {
        for (int i = 0; i < 500 && !reply.finished; i++) {
            // Under Robolectric, callbacks queued on the main looper run only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("request finished", reply.finished);
        return reply;
    }

    @Test
    public void getReachesTheListenerWithTheDataInTheLanguageAndFailuresOnlyWithHandleFail() throws Exception {
        GrandBazaarREST.language = "en";
        Reply shop = getShop("1", false);
        assertTrue(shop.called);
        assertEquals("Sarraf Ahmet", shop.data.getAsJsonObject().get("name").getAsString());
        assertEquals("Jewellery", shop.data.getAsJsonObject().get("category_name").getAsString());

        // Shop 999 is not in the stub data, and without handleFail the failure stays away from the
        // listener.
        assertFalse(getShop("999", false).called);

        Reply failed = getShop("999", true);
        assertTrue(failed.called);
        assertNull(failed.data);
        assertEquals("Shop not found", failed.message);

        // A request that fails (here: what is asked for is not there) reaches the listener too.
        Reply lost = new Reply();
        GrandBazaarREST.get(context, "images/none.png", null, handler(lost, true));
        assertTrue(await(lost).called);
        assertNull(lost.data);
    }

    @Test
    public void cachedRequestIsAnsweredFromTheCacheUntilTheTempCacheIsCleared() throws Exception {
        // The cache entry checked below is keyed by the full request URL, with the language
        // parameter appended.
        String url = GrandBazaarREST.baseUrl + "zones?language=" + GrandBazaarREST.language;
        Reply first = new Reply();
        GrandBazaarREST.getWithCacheEnabled(context, "zones", null, handler(first, false));
        assertEquals(4, await(first).data.getAsJsonArray().size());
        // The true flag selects the temporary cache that clearTempCache empties. Entries stored
        // with false, like "previous" below, survive it.
        assertNotNull(CacheManager.getCacheString(context, url, true));

        // With the server gone, the second call is answered at once, from the cache.
        server.stop(0);
        Reply cached = new Reply();
        GrandBazaarREST.getWithCacheEnabled(context, "zones", null, handler(cached, false));
        // data is compared right away, without await, so the cached answer must be delivered
        // inside the call itself.
        assertEquals(first.data, cached.data);

        // Clearing the temporary replies keeps lasting entries such as the previous searches.
        CacheManager.setCacheObject(context, "previous", first.data, false);
        CacheManager.clearTempCache(context);
        assertNull(CacheManager.getCacheString(context, url, true));
        assertTrue(CacheManager.hasCache(context, "previous"));
    }
}
