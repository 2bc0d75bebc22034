package com.telnedex.grandbazaar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bradeto.mapapi.StandInMapServer;
import com.galtanor.slutilities.MapServerRule;
import com.sun.net.httpserver.HttpServer;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.shop.ShopListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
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

/**
 * Runs the app under Robolectric against the three stand-in servers (bazaar web service, map server,
 * positioning map-file server), each started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public StandInMapServer map = new StandInMapServer();
    @Rule
    public MapServerRule mapFiles = new MapServerRule();
    private HttpServer bazaar;

    @Before
    public void startServer() throws Exception {
        bazaar = BazaarServer.start(0, new File("stubs/data/bazaar"));
        GrandBazaarREST.baseUrl = "http://127.0.0.1:" + bazaar.getAddress().getPort() + "/";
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
    public void stopServer() throws InterruptedException {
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
    }

    protected static void waitForRows(final ListView list, final int rows) {
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /** Lets the tap's fragment change run, then waits until the activity shows the details of the named shop. */
    protected static void waitForShop(final Activity activity, final String name) {
        shadowOf(Looper.getMainLooper()).idle();
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return activity.findViewById(R.id.name) != null
                        && name.equals(((TextView) activity.findViewById(R.id.name)).getText().toString());
            }
        });
    }

    /** Opens the shop list of category 1 and taps its first shop, Sarraf Ahmet. */
    protected ShopListActivity openFirstShopOfCategory1() {
        ShopListActivity activity = start(ShopListActivity.class, new Intent().putExtra("zoneId", "1"));
        ListView rows = (ListView) activity.findViewById(R.id.listView);
        waitForRows(rows, 2);
        rows.performItemClick(null, 0, 0);
        waitForShop(activity, "Sarraf Ahmet");
        return activity;
    }
}
