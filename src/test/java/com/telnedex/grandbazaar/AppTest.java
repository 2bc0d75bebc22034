package com.telnedex.grandbazaar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telnedex.grandbazaar.services.GrandBazaarREST;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.BazaarServer;

/**
 * Runs the app under Robolectric against the stand-in bazaar web service, started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer bazaar;

    @Before
    public void startServers() throws Exception {
        bazaar = BazaarServer.start(0, new File("stubs/data/bazaar"));
        GrandBazaarREST.baseUrl = "http://127.0.0.1:" + bazaar.getAddress().getPort() + "/";
    }

    @After
    public void stopServers() {
        bazaar.stop(0);
    }

    /** Lets the main looper run, and the requests answer, until the condition holds (5 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
