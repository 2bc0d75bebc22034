package com.telnedex.grandbazaar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bradeto.mapapi.store.DataStore;
import com.sun.net.httpserver.HttpServer;
import com.telnedex.grandbazaar.services.GrandBazaarREST;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BazaarServer;
import standin.MapFileServer;
import standin.MapServer;
import unnamed.MapFileStore;

/**
 * Runs the app under Robolectric against the three stand-in servers (bazaar web service, map server,
 * positioning map-file server), each started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer bazaar;
    private HttpServer map;
    private HttpServer mapFiles;

    @Before
    public void startServers() throws Exception {
        bazaar = BazaarServer.start(0, new File("stubs/data/bazaar"));
        GrandBazaarREST.baseUrl = "http://127.0.0.1:" + bazaar.getAddress().getPort() + "/";
        map = MapServer.start(0, new File("stubs/data/map"));
        DataStore.setServerUrl("http://127.0.0.1:" + map.getAddress().getPort() + "/");
        mapFiles = MapFileServer.start(0, new File("stubs/data/sl"));
        MapFileStore.serverAddress = "http://127.0.0.1:" + mapFiles.getAddress().getPort();
    }

    /** The activities that end with the test */
    protected final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity as the system does (intent may be null); it ends with the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void stopServers() throws InterruptedException {
        // Picasso's dispatcher, shared by all tests, holds its deliveries for 200 ms of the clock,
        // which starts again with each test: they are let out before this test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Ended last first, so that no screen of this test stays registered with the shared map.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        bazaar.stop(0);
        map.stop(0);
        mapFiles.stop(0);
    }

    /** Lets the main looper run, and the requests answer, until the condition holds (20 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Moving the clock lets delayed work run, on the main looper and on Picasso's dispatcher.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
