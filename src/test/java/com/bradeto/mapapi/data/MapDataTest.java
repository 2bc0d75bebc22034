/*
 * Exercises the venue data layer end to end against a local test map server started by the rule.
 * Each test builds a manager, opens community 20486 and waits on the main looper until a listener
 * sees the result. Loading, theme fetches and level switches report back through listener
 * callbacks or polled state, so each check waits with waitFor rather than reading at once. Layers
 * and annotations reach a level only when synchMarkerData runs, which several tests call
 * explicitly.
 */
package com.bradeto.mapapi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.bradeto.mapapi.StandInMapServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.bradeto.mapapi.BradetoErrors;
import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.ErrorMonitor;
import com.bradeto.mapapi.R;
import com.bradeto.mapapi.StandInMapServer;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The venue model, its themes, annotations and levels, and its error reports, against the stand-in map server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapDataTest {
    /**
     * Request key under which community 20486 loads in these tests; "WRONG_KEY" gets
     * NOT_AUTHORIZED instead.
     */
    private static final String KEY = "YOUR_BRADETO_REQUEST_KEY";

    @Rule
    public final StandInMapServer server = new StandInMapServer();

    /**
     * Records what the map data reports: each change as {community, drawing, level} and each error
     * by its code.
     */
    private static class Recorder implements CommunityChangedListener {
        final List<Object[]> changed = new ArrayList<Object[]>();
        final List<Integer> errors = new ArrayList<Integer>();

        @Override
        public void onCommunityChanged(Community community, Drawing drawing, DrawingLevel level, int flags) {
            changed.add(new Object[] {community, drawing, level});
        }

        @Override
        public void onCommunityError(int cid, int did, int lid, int error, int flags) {
            errors.add(error);
        }
    }

    /**
     * Adds the listener before openCommunity, so the community's first report reaches it.
     */
    private static BradetoManager manager(String key, Recorder recorder) {
        BradetoManager m = new BradetoManager();
        m.getMapData().addCommunityChangedListener(recorder);
        m.setApplicationContext(RuntimeEnvironment.getApplication());
        m.setRequestKey(key);
        m.setLang("en");
        m.getMapData().openCommunity(20486);
        return m;
    }

    /**
     * Returns once the first change has been reported, so the venue and its current level are
     * available to the caller.
     */
    private static BradetoManager loaded() throws InterruptedException {
        final Recorder r = new Recorder();
        BradetoManager m = manager(KEY, r);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !r.changed.isEmpty();
            }
        });
        return m;
    }

    /**
     * Adds the layer to the map data and shows it; its annotations still reach a level only at the
     * next synchMarkerData.
     */
    private static AnnotationLayer shownLayer(MapData md, String name) {
        AnnotationLayer layer = new AnnotationLayer(name, name);
        md.addLayer(layer);
        layer.show();
        return layer;
    }

    @Test
    public void openCommunityReportsTheVenueOnceAndAWrongKeyAlerts() throws Exception {
        final Recorder r = new Recorder();
        BradetoManager m = manager(KEY, r);
        // Second registration of the same recorder; the size check below expects one report, not
        // two.
        m.getMapData().addCommunityChangedListener(r);
        // openCommunity does not report synchronously, so nothing is recorded yet.
        assertTrue(r.changed.isEmpty());
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !r.changed.isEmpty();
            }
        });
        // Drains callbacks still queued, so a late duplicate report would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, r.changed.size());
        Community c = (Community) r.changed.get(0)[0];
        Drawing d = (Drawing) r.changed.get(0)[1];
        assertEquals(20486, c.getId());
        assertEquals(3360, d.getWidth());
        assertEquals(2220, d.getHeight());
        assertEquals(32700, ((DrawingLevel) r.changed.get(0)[2]).getLevelId());
        // The level passed to the listener is the same object the map data holds as current.
        assertSame(m.getMapData().getCurrentLevel(), r.changed.get(0)[2]);
        assertEquals("Jewellers' Street", m.getMapData().getCurrentLevel().getGeometry(1001).getLabelText());
        List<DrawingLevel> levels = m.getMapData().getCommunity().getDrawings().get(0).getLevels();
        // The first drawing's levels come in the order 32700, then 32701.
        assertEquals(Arrays.asList(32700, 32701), Arrays.asList(levels.get(0).getLevelId(), levels.get(1).getLevelId()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A second manager with a key the server refuses; its error monitor gets an activity, so
        // the alert can be shown.
        final Recorder bad = new Recorder();
        BradetoManager refused = manager("WRONG_KEY", bad);
        refused.getErrorMonitor().setActivityContext(activity);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !bad.errors.isEmpty();
            }
        });
        // Exactly one error code, NOT_AUTHORIZED, is reported.
        assertEquals(Collections.singletonList(BradetoErrors.NOT_AUTHORIZED), bad.errors);
        // BradetoErrorsTest checks the alert's text and title.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownCommunityIsAFailedRequest() throws Exception {
        final Recorder r = new Recorder();
        BradetoManager m = manager(KEY, r);
        // Community 1 is unknown to the server, and the request ends in a single FAILED_REQUEST
        // code.
        m.getMapData().openCommunity(1);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !r.errors.isEmpty();
            }
        });
        assertEquals(Collections.singletonList(BradetoErrors.FAILED_REQUEST), r.errors);
    }

    @Test
    public void drawingThemeGetsTheServersStyles() throws Exception {
        BradetoManager m = loaded();
        Drawing d = m.getMapData().getCurrentLevel().getDrawing();
        // The theme loads asynchronously, so isLoaded is polled.
        m.getMapThemeManager().loadDrawingTheme(d);
        final MapTheme theme = d.getMapTheme();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return theme.isLoaded();
            }
        });
        assertEquals(Color.parseColor("#EFE6D2"), theme.getStyle("Map Background").getBodyPaint().getColor());
        assertNotNull(theme.getMarker(MarkerOverlay.DEFAULT_MARKER));
        assertNotNull(theme.getIcon("info"));
        // An unknown style name falls back to the default style, which is the same object as the
        // "Object" style.
        assertSame(theme.getStyle("Object"), theme.getStyle("No Such Style"));
        assertSame(theme.getDefaultStyle(), theme.getStyle("No Such Style"));
    }

    @Test
    public void insertedThemeKeepsTheSetReady() {
        // Gson's parser accepts the unquoted names in these JSON strings.
        Theme base = new Theme(JsonParser.parseString("{mapType:base,styles:{},icons:{},markers:{}}").getAsJsonObject());
        Theme extra = new Theme(JsonParser.parseString("{mapType:extra,styles:{},icons:{},markers:{}}").getAsJsonObject());
        // The set expects only the "base" map type.
        MapTheme theme = new MapTheme(Collections.singletonList(new MapTypeInfo("base")));
        // Inserting, removing and reinserting the extra theme, the last time at index 5, must not
        // leave the set waiting for it: loading only base makes the set ready.
        theme.insertTheme(extra, 0);
        theme.removeTheme(extra);
        theme.insertTheme(extra, 5);
        theme.onThemeLoaded(base);
        assertTrue(theme.isLoaded());
    }

    @Test
    public void markerOnAShownLayerIsPlacedAtItsMapPosition() throws Exception {
        BradetoManager m = loaded();
        MapData md = m.getMapData();
        AnnotationLayer layer = shownLayer(md, "MarkerLayer");
        // Adding layers that are already present must not duplicate them; the list still holds the
        // one layer.
        for (AnnotationLayer l : md.getLayerList()) md.addLayer(l);
        assertEquals(Collections.singletonList(layer), md.getLayerList());
        MarkerOverlay marker = new MarkerOverlay();
        marker.setLocation(new MLatLonPoint(41.0114955, 28.9669524, 32700));
        MarkerIcon icon = new MarkerIcon(new ColorDrawable(Color.RED), 5, 5);
        marker.setImageCustom(icon);
        Object shop = new Object();
        marker.setDetail(MapObjectInfo.DETAIL_OBJECT, shop);
        layer.addAnnotation(marker);

        DrawingLevel level = md.getCurrentLevel();
        // The layer's marker is not on the level until synchMarkerData copies it there.
        assertTrue(level.getMarkerOverlays().isEmpty());
        md.synchMarkerData();
        assertEquals(Collections.singletonList(marker), level.getMarkerOverlays());
        // The marker's latitude and longitude map to map pixel (800, 560), within half a pixel.
        float[] xy = marker.getMarkerXY(level);
        assertEquals(800f, xy[0], 0.5f);
        assertEquals(560f, xy[1], 0.5f);
        // A custom icon is returned as is, even with a null argument.
        assertSame(icon, marker.loadDrawable(null));
        MapObjectInfo moi = new MapObjectInfo();
        // Hit info built from the marker carries the detail object set above.
        moi.loadMarkerOverlay(marker, level, false);
        assertSame(shop, moi.getDetailObject());

        // Hiding the layer, or clearing a shown one, removes its markers at the next sync.
        layer.hide();
        md.synchMarkerData();
        assertTrue(level.getMarkerOverlays().isEmpty());
        layer.show();
        layer.clear();
        md.synchMarkerData();
        assertTrue(level.getMarkerOverlays().isEmpty());
    }

    @Test
    public void zoneInlayRestylesItsGeometryAndCarriesItsDetailIntoHits() throws Exception {
        BradetoManager m = loaded();
        MapData md = m.getMapData();
        AnnotationLayer layer = shownLayer(md, "GeometryLayer");
        MStyle style = new MStyle(Color.GREEN, Color.BLACK, 1f, Color.BLACK);
        GeometryInlay inlay = new GeometryInlay();
        inlay.setGeomReference(new IdGeomReference(1001));
        inlay.setName("Zone");
        Object zone = new Object();
        inlay.setDetail(MapObjectInfo.DETAIL_OBJECT, zone);
        inlay.setOverrideStyle(style);
        layer.addAnnotation(inlay);
        // The sync puts the inlay onto geometry 1001 of the current level.
        md.synchMarkerData();

        DrawingLevel level = md.getCurrentLevel();
        Drawing d = level.getDrawing();
        // getGeometryStyle is checked without waiting for the theme to load; the override style is
        // returned all the same.
        m.getMapThemeManager().loadDrawingTheme(d);
        assertSame(style, level.getGeometryStyle(level.getGeometry(1001), d.getMapTheme()));
        // (800, 560) lies in geometry 1001, so the hit takes the inlay's name and detail instead
        // of the geometry's label. (2000, 560) is another geometry with no inlay, and (1680, 1110)
        // hits none.
        MapObjectInfo hit = level.geometryHitCheck(800, 560, true);
        assertEquals("Zone", hit.getName());
        assertSame(zone, hit.getDetailObject());
        assertEquals("Carpet Sellers' Street", level.geometryHitCheck(2000, 560, true).getName());
        assertNull(level.geometryHitCheck(1680, 1110, true));
    }

    @Test
    public void setLevelSwitchesAfterSynchLevelData() throws Exception {
        BradetoManager m = loaded();
        final MapData md = m.getMapData();
        // The poll calls synchLevelData on each pass, since the requested level becomes current
        // through it.
        md.setLevel(32701);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                md.synchLevelData();
                return md.getCurrentLevel().getLevelId() == 32701;
            }
        });
        assertTrue(md.getCurrentLevel().isLoaded());
    }

    @Test
    public void queuedErrorShowsOnceAnActivityIsSet() {
        ErrorMonitor monitor = new ErrorMonitor();
        // With no activity set, the queued message shows no dialog yet.
        monitor.addMessageToQueue(BradetoErrors.FAILED_REQUEST);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the activity shows the queued message, and a message added afterwards is shown
        // at once.
        monitor.setActivityContext(activity);
        assertEquals(activity.getString(R.string.failed_request),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        monitor.addMessageToQueue(BradetoErrors.SESSION_EXPIRED);
        assertEquals(activity.getString(R.string.session_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
