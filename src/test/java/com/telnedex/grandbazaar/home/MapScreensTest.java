package com.telnedex.grandbazaar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.render.BradetoMapView;
import com.bradeto.mapapi.render.MapFrame;
import com.bradeto.mapapi.standard.SelectionManager;
import com.telnedex.grandbazaar.AppTest;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.map.MapHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class MapScreensTest extends AppTest {

    private HomeActivity home;
    private BradetoMapView mapView;

    /** Starts the map screen and waits for the zones and the specials on it. */
    private void openMap() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        mapView = (BradetoMapView) home.findViewById(R.id.bradeto_map_view);
        mapView.surfaceChanged(mapView.getHolder(), 0, 800, 600);
        mapView.surfaceCreated(mapView.getHolder());
        waitForMap("zones and specials", () -> MapHolder.geometryLayer.getAnnotations().size() == 4
                && MapHolder.specialLayer.getAnnotations().size() == 2);
    }

    /** Waits as AppTest.waitFor does, drawing the map's frames meanwhile. */
    private void waitForMap(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            MapFrame.draw(mapView);
            return condition.getAsBoolean();
        });
    }

    /** The view pixel of a map point. */
    private static float[] pixel(float x, float y) {
        float[] p = new float[2];
        MapHolder.getBradetoManager().getViewRegion().mapToTileXY(p, new float[] {x, y});
        return p;
    }

    private void tap(float[] p) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
            mapView.onTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        MapFrame.draw(mapView);
    }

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
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tutorial"));

        tap(pixel(1200, 300));
        waitForMap("shop markers of zone 1001", () -> MapHolder.markerLayer.getAnnotations().size() == 2);

        float[] shop = pixel(800, 560);
        tap(new float[] {shop[0], shop[1] - 50});
        waitForMap("popup", () -> layer(SelectionManager.SELECTION_LAYER) != null
                && !layer(SelectionManager.SELECTION_LAYER).getAnnotations().isEmpty());
        int arrow = home.getResources().getDrawable(com.bradeto.mapapi.R.drawable.popup_arrow_bottom_center).getIntrinsicHeight();
        float y = shop[1] - arrow - (20 + 15) * BradetoMapView.DENSITY_SCALE;
        // Along the popup to its right button
        for (float x = shop[0]; home.findViewById(R.id.name) == null && x < shop[0] + 400; x += 10) {
            tap(new float[] {x, y});
        }
        waitFor("shop details", () -> "Sarraf Ahmet".equals(((TextView) home.findViewById(R.id.name)).getText().toString()));
    }
}
