package com.telnedex.grandbazaar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.bradeto.mapapi.StandInMapServer;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.bradeto.mapapi.render.BradetoMapView;
import com.bradeto.mapapi.render.MapFrame;
import com.bradeto.mapapi.render.TileManager;
import com.bradeto.mapapi.standard.SelectionManager;
import com.telnedex.grandbazaar.AppTest;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.map.MapHolder;
import com.telnedex.grandbazaar.map.SLLocationProvider;
import com.telnedex.grandbazaar.oldmap.CustomImageView;
import com.telnedex.grandbazaar.oldmap.MapListener;
import com.telnedex.grandbazaar.shop.ShopListActivity;
import com.telnedex.grandbazaar.shop.ShopListDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

public class MapScreensTest extends AppTest {

    private HomeActivity home;
    /**
     * Set by openMap; stays null in tests that never open the map, which stopRendering checks.
     */
    private BradetoMapView mapView;

    /** Starts the map screen and waits for the zones and the specials on it. */
    private void openMap() {
        home = start(HomeActivity.class, null);
        mapView = (BradetoMapView) home.findViewById(R.id.bradeto_map_view);
        // The holder callbacks are called by hand, size first, so the view has its 800 by 600
        // extent when the surface is created.
        mapView.surfaceChanged(mapView.getHolder(), 0, 800, 600);
        mapView.surfaceCreated(mapView.getHolder());
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.geometryLayer.getAnnotations().size() == 4
                        && MapHolder.specialLayer.getAnnotations().size() == 2;
            }
        });
    }

    @After
    public void stopRendering() {
        if (mapView != null) {
            // Pairs the surfaceCreated call of openMap, so the map's surface does not outlive the
            // test.
            mapView.surfaceDestroyed(mapView.getHolder());
        }
    }

    /** Waits as StandInMapServer.waitFor does, drawing the map's frames meanwhile. */
    private void waitForMap(final BooleanSupplier condition) {
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Draws one frame on every poll, so frames keep being drawn for as long as the
                // wait lasts.
                MapFrame.draw(mapView);
                return condition.getAsBoolean();
            }
        });
    }

    /** The view pixel of a map point. */
    private static float[] pixel(float x, float y) {
        float[] p = new float[2];
        // mapToTileXY fills p with the view position of map point x, y under the current view
        // region, so the result changes if the map is panned or zoomed.
        MapHolder.getBradetoManager().getViewRegion().mapToTileXY(p, new float[] {x, y});
        return p;
    }

    private void tap(float[] p) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same place and time make a tap; each event is recycled once the
        // view has handled it.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
            mapView.onTouchEvent(e);
            e.recycle();
        }
        // Runs the main-looper tasks due within the next 400 ms, then draws one frame so the tap's
        // effect can show on the layers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        MapFrame.draw(mapView);
    }

    /**
     * Linear scan of the map data's layers by name; returns null when no layer has that name.
     */
    private static AnnotationLayer layer(String name) {
        for (AnnotationLayer layer : MapHolder.getBradetoManager().getMapData().getLayerList()) {
            if (layer.getName().equals(name)) {
                return layer;
            }
        }
        return null;
    }

    @Test
    public void theMapShowsZonesAndSpecialsAZoneTapMarksItsShopsAndAMarkersPopupOpensTheShop() {
        openMap();
        // The map screen opens with its tutorial fragment added.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tutorial"));

        // A tap at map point 1200, 300 selects a zone, which must put its two shops on
        // markerLayer.
        tap(pixel(1200, 300));
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.markerLayer.getAnnotations().size() == 2;
            }
        });

        float[] shop = pixel(800, 560);
        // Taps 50 view pixels above the shop at map point 800, 560; the wait then needs the
        // selection layer to exist and hold an annotation.
        tap(new float[] {shop[0], shop[1] - 50});
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return layer(SelectionManager.SELECTION_LAYER) != null
                        && !layer(SelectionManager.SELECTION_LAYER).getAnnotations().isEmpty();
            }
        });
        int arrow = home.getResources().getDrawable(com.bradeto.mapapi.R.drawable.popup_arrow_bottom_center).getIntrinsicHeight();
        // The popup's row lies above the shop pixel by the arrow's height plus 35 density-scaled
        // pixels; for a 20-pixel arrow and a scale of 2, y is shop[1] - 90.
        float y = shop[1] - arrow - (20 + 15) * BradetoMapView.DENSITY_SCALE;
        // Along the popup to its right button
        for (float x = shop[0]; home.findViewById(R.id.name) == null && x < shop[0] + 400; x += 10) {
            // Steps 10 pixels right at a time, for up to 400 pixels, stopping as soon as a tap has
            // opened the details view R.id.name.
            tap(new float[] {x, y});
        }
        waitForShop(home, "Sarraf Ahmet");
    }

    private static ListView list(View frame) {
        return (ListView) frame.findViewById(R.id.listView);
    }

    @Test
    public void theFilterMarksACategorysShopsAndTheCheckedFacilitiesClearEmptiesThemAndTheLegendListsBoth() {
        openMap();

        // Opening the filter adds its lists as fragments, and idling the main looper lets that
        // change run before the frames are searched.
        shadowOf(home).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView categories = list(home.findViewById(R.id.topFrame));
        final ListView facilities = list(home.findViewById(R.id.bottomFrame));
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return categories.getCount() == 4 && facilities.getCount() == 3;
            }
        });
        // A category's shops take the place of all markers; facilities then join them.
        categories.performItemClick(null, 1, 1);
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.markerLayer.getAnnotations().size() == 2;
            }
        });
        // Checking the first facility kind adds its two markers to facilityMarkerLayer, and the
        // check below confirms the two category markers stay.
        facilities.performItemClick(null, 0, 0);
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.facilityMarkerLayer.getAnnotations().size() == 2;
            }
        });
        assertEquals(2, MapHolder.markerLayer.getAnnotations().size());

        // Clear acts at once, with no wait: both marker layers empty while the zones and specials
        // remain.
        home.findViewById(R.id.clearButton).performClick();
        assertEquals(0, MapHolder.markerLayer.getAnnotations().size());
        assertEquals(0, MapHolder.facilityMarkerLayer.getAnnotations().size());
        assertEquals(4, MapHolder.geometryLayer.getAnnotations().size());
        assertEquals(2, MapHolder.specialLayer.getAnnotations().size());

        // Rotated, the filter shows each of its lists once.
        home = (HomeActivity) started.get(0).recreate().get();
        // recreate rebuilds the first started activity, the map screen, and home now points to the
        // new instance; idling runs the restored fragment changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.topFrame)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.bottomFrame)).getChildCount());

        // The itinerary legend shows the four zones and the three facility kinds as child views.
        shadowOf(home).clickMenuItem(R.id.action_itinary);
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup zones = (ViewGroup) home.findViewById(R.id.zoneLayout);
        final ViewGroup facilityIcons = (ViewGroup) home.findViewById(R.id.facilityLayout);
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return zones.getChildCount() == 4 && facilityIcons.getChildCount() == 3;
            }
        });
    }

    /** Steps until the positioning library's first fix has reached the map's location layer. */
    private void walkUntilMyLocation() {
        // Step events go through the shadow of the sensor manager, which delivers them to the
        // listeners registered for stepSensor.
        final ShadowSensorManager sensors = shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE));
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Sends one more step on every poll until the location manager reports a position.
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor).setValues(new float[] {1f}).build());
                return MapHolder.locationManager.getCurrentLocation() != null;
            }
        });
    }

    /**
     * The step detector added by addStepSensor; it is the sensor of each event that
     * walkUntilMyLocation sends.
     */
    private Sensor stepSensor;

    /** Adds a step detector, whose steps move the positioning library's fixes, before the map starts it. */
    private void addStepSensor() {
        stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        // Added to the application's sensor manager before openMap, so the sensor already exists
        // when the map screen starts positioning.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(stepSensor);
        // Other ids make the next map screen build its location provider afresh, for this test's context.
        SLLocationProvider.getInstance(RuntimeEnvironment.getApplication(), "", "");
    }

    @Test
    public void myPositionFromThePositioningLibraryShowsOnTheMapAndSwitchesItsFloor() {
        addStepSensor();
        openMap();
        // Moving to level 32701 first lets the test see the fix bring the map back to level 32700,
        // announced by the toast for floor 1.
        MapHolder.getBradetoManager().getMapData().setLevel(32701);
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.getBradetoManager().getMapData().getCurrentLevel().getLevelId() == 32701;
            }
        });

        home.findViewById(R.id.userLocationButton).performClick();
        walkUntilMyLocation();
        MLatLonPoint here = MapHolder.locationManager.getCurrentLocation();
        float[] xy = here.getXY(MapHolder.getBradetoManager().getMapData().getCurrentLevel());
        // The fix must fall strictly inside 0 to 3360 by 0 to 2220 on the current level.
        assertTrue(xy[0] > 0 && xy[0] < 3360 && xy[1] > 0 && xy[1] < 2220);
        assertEquals("Changed to floor 1", ShadowToast.getTextOfLatestToast());
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.getBradetoManager().getMapData().getCurrentLevel().getLevelId() == 32700;
            }
        });
    }

    @Test
    public void aRouteNeedsBothEndsAndJoinsAShopAMapPointAndMyLocation() {
        addStepSensor();
        openMap();
        walkUntilMyLocation();
        shadowOf(home).clickMenuItem(R.id.action_directions);
        shadowOf(Looper.getMainLooper()).idle();

        // With neither end set, asking for a route shows an error dialog, which its positive
        // button then closes.
        home.findViewById(R.id.getRouteButton).performClick();
        assertEquals(home.getString(R.string.error_direction_route), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Start: a shop found by the search key
        AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.searchText);
        // Searching for ipek opens ShopListDialogFragment with two shops, and the first of them
        // becomes the route's start.
        search.setText("ipek");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        ShopListDialogFragment shops = (ShopListDialogFragment) home.getSupportFragmentManager().findFragmentByTag(ShopListDialogFragment.TAG);
        final ListView shopList = list(shops.getView());
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shopList.getCount() == 2;
            }
        });
        shopList.performItemClick(null, 0, 0);

        // End: a point picked on the map
        ((ViewGroup) home.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        // Select, then a tap at map point 3000, 1110 sets the end; the route is requested only
        // after routeReady returns true.
        home.findViewById(R.id.selectButton).performClick();
        tap(pixel(3000, 1110));
        StandInMapServer.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MapHolder.routeManager.routeReady();
            }
        });
        final TileManager tiles = MapHolder.getBradetoManager().getTileManager();
        home.findViewById(R.id.getRouteButton).performClick();
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The route drawn on level 32700 must end at the picked point, so its last x is
                // 3000.
                return routeEnd(tiles) != null && routeEnd(tiles)[0] == 3000;
            }
        });

        // Start again: my location
        ((ViewGroup) home.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        home.findViewById(R.id.locationButton).performClick();
        // The shop route is kept so that the wait can tell when a different route, from my
        // location, has been drawn.
        final float[] shopRoute = MapFrame.route(tiles, 32700);
        home.findViewById(R.id.getRouteButton).performClick();
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !Arrays.equals(MapFrame.route(tiles, 32700), shopRoute);
            }
        });
    }

    @Test
    public void aDoubleTapOnTheOldMapGivesThePointInTheView() {
        CustomImageView view = new CustomImageView(RuntimeEnvironment.getApplication());
        final float[] point = new float[2];
        view.setMapListener(new MapListener() {
            @Override
            public void receivedDoubleTapCoord(float x, float y, long time) {
                point[0] = x;
                point[1] = y;
            }
        });
        // Two taps at 100, 100 of a view that sits 30, 60 from the screen's corner
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN}) {
            // t += 50 gives each event a time 50 ms after the previous one: down at t+50, up at
            // t+100, second down at t+150.
            MotionEvent e = MotionEvent.obtain(t, t += 50, action, 130, 160, 0);
            // Shifts 130, 160 by -30, -60 to the view's own 100, 100, which the listener must
            // receive unchanged.
            e.offsetLocation(-30, -60);
            view.dispatchTouchEvent(e);
        }
        assertEquals(100, point[0], 0);
        assertEquals(100, point[1], 0);
    }

    private static float[] routeEnd(TileManager tiles) {
        float[] route = MapFrame.route(tiles, 32700);
        // The last two values of the route array are its end x and y; the result is null while no
        // route is drawn on level 32700.
        return route == null ? null : new float[] {route[route.length - 2], route[route.length - 1]};
    }

    @Test
    public void aShopsDetailsElsewhereShowItOnTheMap() {
        openMap();
        // The shop list opens while the map stays started, so the map can later be handed the
        // intent.
        ShopListActivity shops = openFirstShopOfCategory1();

        shadowOf(shops).clickMenuItem(R.id.action_map);
        Intent toMap = shadowOf(shops).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toMap.getComponent().getClassName());
        // HomeActivity is singleTask: the open map gets the intent.
        home.onNewIntent(toMap);
        waitForMap(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Only the chosen shop's marker is left on markerLayer.
                return MapHolder.markerLayer.getAnnotations().size() == 1;
            }
        });
        assertEquals("Sarraf Ahmet", ((MarkerOverlay) MapHolder.markerLayer.getAnnotations().get(0)).getName());
    }
}
