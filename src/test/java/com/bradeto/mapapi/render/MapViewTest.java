/*
 * Drives a real map view under Robolectric's native graphics against the local test map server and
 * checks results as pixel colours. Each test starts from openMap, which opens community 20486,
 * binds an 800 x 600 view and keeps drawing until a current level exists. Frames are painted by
 * hand into the frame bitmap with draw; drawUntil repeats that while polling, and tilesPainted
 * says when every visible tile is ready. Map-space colours are read from tiles with mapPixel, and
 * screen-space ones such as markers and popup buttons from the frame, with pixelOf turning map
 * points into frame pixels.
 */
package com.bradeto.mapapi.render;

import static com.bradeto.mapapi.StandInMapServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.StandInMapServer;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.GeometryInlay;
import com.bradeto.mapapi.data.IdGeomReference;
import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.data.MStyle;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.data.MapPoint;
import com.bradeto.mapapi.data.MarkerIcon;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.bradeto.mapapi.location.MLocationProvider;
import com.bradeto.mapapi.standard.BradetoLocationManager;
import com.bradeto.mapapi.standard.RouteInfo;
import com.bradeto.mapapi.standard.RouteManager;
import com.bradeto.mapapi.standard.SelectionManager;
import com.bradeto.mapapi.standard.StandardPopup;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.MapServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The map view's tiles, gestures, taps, location dot and route, against the stand-in map server, read back from painted pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {

	/**
	 * Expected colours: the theme's fill for object geometry, the walkway fill, the zone override
	 * and the test marker icon.
	 */
	private static final int OBJECT = Color.parseColor("#D9C9A3");
	private static final int WALKWAY = Color.WHITE;
	private static final int ZONE = Color.rgb(200, 30, 30);
	private static final int MARKER = Color.MAGENTA;
	/** The more_icon placeholder's colour */
	private static final int MORE = Color.rgb(251, 140, 0);

	@Rule
	public final StandInMapServer server = new StandInMapServer();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();
	private BradetoManager manager;
	private BradetoMapView view;
	private DrawingLevel level;
	/**
	 * Same size as the surface set in openMap, so frame pixels are view pixels.
	 */
	private final Bitmap frame = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);

	@Before
	public void openMap() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		manager = new BradetoManager();
		manager.setApplicationContext(app);
		manager.setRequestKey("YOUR_BRADETO_REQUEST_KEY");
		manager.getMapData().openCommunity(20486);
		view = new BradetoMapView(app, null);
		view.init(manager);
		view.surfaceChanged(view.getHolder(), 0, 800, 600);
		drawUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return manager.getMapData().getCurrentLevel() != null;
			}
		});
		level = manager.getMapData().getCurrentLevel();
	}

	@After
	public void close() {
		view.surfaceDestroyed(view.getHolder());
		manager.close();
	}

	@Test
	public void tilesShowThemeAndInlayColoursAndMarkersSitOnTheirAnchors() {
		AnnotationLayer zones = new AnnotationLayer("GeometryLayer", "GeometryLayer");
		AnnotationLayer markers = new AnnotationLayer("MarkerLayer", "MarkerLayer");
		MarkerOverlay marker = new MarkerOverlay();
		marker.setLocation(new MLatLonPoint(41.0114955, 28.9669524, 32700));
		// A 20 x 20 icon anchored at (10, 20), its bottom centre, so it is drawn above the map
		// point.
		marker.setImageCustom(new MarkerIcon(solid(20, 20, MARKER), 10, 20));
		markers.addAnnotation(marker);
		manager.getMapData().addLayer(zones);
		manager.getMapData().addLayer(markers);
		zones.show();
		markers.show();
		// Before any inlay, geometry 1002's pixel at (3000, 300) has the theme's object colour.
		drawUntil(tilesPainted);
		assertEquals(OBJECT, mapPixel(3000, 300));

		GeometryInlay inlay = new GeometryInlay();
		inlay.setGeomReference(new IdGeomReference(1002));
		inlay.setOverrideStyle(new MStyle(ZONE, Color.BLACK, 1f, Color.BLACK));
		zones.addAnnotation(inlay);
		drawUntil(tilesPainted);
		// Only geometry 1002 takes the override: (300, 300) keeps the object colour, and the
		// walkway at (500, 1110) stays white.
		assertEquals(OBJECT, mapPixel(300, 300));
		assertEquals(ZONE, mapPixel(3000, 300));
		assertEquals(WALKWAY, mapPixel(500, 1110));
		// Markers are checked in the frame rather than the tiles: 10 pixels above the anchor is
		// inside the icon, 3 below is outside it.
		float[] anchor = pixelOf(800, 560);
		assertEquals(MARKER, frame.getPixel((int) anchor[0], (int) anchor[1] - 10));
		assertTrue(MARKER != frame.getPixel((int) anchor[0], (int) anchor[1] + 3));
	}

	@Test
	public void anotherCommunityOpenedOnTheManagerIsPaintedWithItsInlays() throws Exception {
		drawUntil(tilesPainted);
		draw();
		// Screen positions are taken once and reused after the switch.
		float[] shop = pixelOf(3000, 300);
		float[] street = pixelOf(2200, 1110);
		assertEquals(OBJECT, frame.getPixel((int) shop[0], (int) shop[1]));
		// community 20487 has one level 32700 too: the sample's upper floor, with no shops
		File dir = folder.getRoot();
		Path data = new File("stubs/data/map").toPath();
		for (String name : new String[] {"keys.txt", "theme-base.json", "theme-markers.json"}) {
			Files.copy(data.resolve(name), dir.toPath().resolve(name));
		}
		Files.write(dir.toPath().resolve("community-20487.json"),
				new String(Files.readAllBytes(data.resolve("community-20486.json")), "UTF-8").replace("20486", "20487").getBytes("UTF-8"));
		Files.copy(data.resolve("level-20486-1-32701.json"), dir.toPath().resolve("level-20487-1-32700.json"));
		// Second server on another free port, with the property pointed at it before
		// openCommunity. StandInMapServer.before sets the property again for the next test, and
		// this server is stopped in finally.
		HttpServer other = MapServer.start(0, dir);
		try {
			System.setProperty("bradeto.map.server", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
			manager.getMapData().openCommunity(20487);
			drawUntil(new BooleanSupplier() {
				@Override
				public boolean getAsBoolean() {
					return manager.getMapData().getCommunity().getId() == 20487;
				}
			});
			// The current level object changes with the community, so level is refreshed for
			// tilesPainted and tile.
			level = manager.getMapData().getCurrentLevel();
			drawUntil(tilesPainted);
			draw();
			// The copied level has nothing at the shop's position, so that pixel shows the colour
			// of the theme's "Map Background" style.
			assertEquals(Color.parseColor("#EFE6D2"), frame.getPixel((int) shop[0], (int) shop[1]));

			AnnotationLayer zones = new AnnotationLayer("GeometryLayer", "GeometryLayer");
			GeometryInlay inlay = new GeometryInlay();
			// Geometry 12 of the new level covers the street point recorded above.
			inlay.setGeomReference(new IdGeomReference(12));
			inlay.setOverrideStyle(new MStyle(ZONE, Color.BLACK, 1f, Color.BLACK));
			zones.addAnnotation(inlay);
			manager.getMapData().addLayer(zones);
			zones.show();
			drawUntil(tilesPainted);
			draw();
			assertEquals(ZONE, frame.getPixel((int) street[0], (int) street[1]));
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void setViewPanAndPinchMoveTheViewWithinTheLimits() {
		// Waits for a positive static scale; fit is that first scale.
		final MapViewRegion region = manager.getViewRegion();
		drawUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return region.getStaticZoomScale() > 0;
			}
		});
		float fit = region.getStaticZoomScale();
		// setView with 6f and map point (800, 560) gives eight times the fit scale and puts that
		// point at the view centre (400, 300).
		region.setView(6f, 800, 560);
		draw();
		assertEquals(fit * 8, region.getStaticZoomScale(), 1e-4);
		float[] centre = pixelOf(800, 560);
		assertEquals(400f, centre[0], 0.01f);
		assertEquals(300f, centre[1], 0.01f);

		// Dragging from (400, 300) to (300, 250) moves the map by 100 and 50 view pixels. At scale
		// fit*8 that is 100/(fit*8) and 50/(fit*8) map units, so the map point now at the centre
		// is shifted by those amounts.
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, 400, 300);
		touch(t + 50, MotionEvent.ACTION_MOVE, 350, 280);
		touch(t + 100, MotionEvent.ACTION_MOVE, 300, 250);
		// The finger is lifted 900 ms after the last move.
		touch(t + 1000, MotionEvent.ACTION_UP, 300, 250);
		draw();
		centre = pixelOf(800 + 100 / (fit * 8), 560 + 50 / (fit * 8));
		assertEquals(400f, centre[0], 0.01f);
		assertEquals(300f, centre[1], 0.01f);

		// Doubling the finger span from 200 to 400 takes the zoom from 8 to above 12 and at most
		// 16 times fit.
		pinch(t + 2000, 200, 400);
		draw();
		float zoom = region.getStaticZoomScale() / fit;
		assertTrue(zoom > 12f && zoom <= 16f);
		// Spreading from 100 to 700 asks for 7 times more, past the limit from any zoom between 12
		// and 16, so the scale stops at 32 times fit.
		pinch(t + 4000, 100, 700);
		draw();
		assertEquals(32f, region.getStaticZoomScale() / fit, 1e-3);
	}

	@Test
	public void tapsReachTheListenerThePopupButtonsAndClearTheSelection() {
		final SelectionManager selection = new SelectionManager();
		selection.connect(manager);
		selection.initStandardPopup(RuntimeEnvironment.getApplication().getResources());
		selection.initPopupMetrics(20, 20, 30);
		// The selection manager installs no click listener of its own; the test listener below
		// records each hit and forwards it.
		selection.setDoStandardMapClickedListener(false);
		final AtomicReference<MapObjectInfo> clicked = new AtomicReference<>();
		final AtomicReference<String> pressed = new AtomicReference<>();
		view.setMapClickedListener(new MapClickedListener() {
			@Override
			public void onMapClicked(float x, float y, MapObjectInfo moi) {
				clicked.set(moi);
				selection.onMapClicked(x, y, moi);
			}
		});
		selection.setPopupListener(new StandardPopup.PopupListener() {
			public void onLeftPressed(MapObjectInfo moi) {
				pressed.set("left " + moi.getName());
			}

			public void onRightPressed(MapObjectInfo moi) {
				pressed.set("right " + moi.getName());
			}
		});
		AnnotationLayer markers = new AnnotationLayer("MarkerLayer", "MarkerLayer");
		MarkerOverlay marker = new MarkerOverlay();
		marker.setLocation(new MapPoint(800, 560, 32700));
		marker.setName("Shop 1");
		marker.setDetail(MapObjectInfo.DETAIL_OBJECT, "shop model");
		marker.setImageCustom(new MarkerIcon(solid(20, 20, MARKER), 10, 20));
		markers.addAnnotation(marker);
		manager.getMapData().addLayer(markers);
		markers.show();
		drawUntil(tilesPainted);
		view.surfaceCreated(view.getHolder());

		float[] anchor = pixelOf(800, 560);
		// 10 pixels above the anchor is inside the icon, so the hit is the marker with its detail
		// object.
		tap(anchor[0], anchor[1] - 10);
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return clicked.get() != null;
			}
		});
		assertSame("shop model", clicked.get().getDetailObject());
		// The popup is drawn into the frame, and its right button shows the more_icon placeholder
		// colour.
		drawUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return find(MORE) != null;
			}
		});
		int[] more = find(MORE);
		assertTrue("right button right of the anchor", more[0] > anchor[0]);
		// Cleared so that a tap which also reached the map listener would show up.
		clicked.set(null);
		tap(more[0], more[1]);
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return pressed.get() != null;
			}
		});
		assertEquals("right Shop 1", pressed.get());
		assertNull("the popup takes its own taps", clicked.get());
		// The left button is found by its own colour, left of the anchor.
		int[] jump = find(Color.rgb(30, 136, 229));
		assertTrue("left button left of the anchor", jump[0] < anchor[0]);
		tap(jump[0], jump[1]);
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return pressed.get().startsWith("left");
			}
		});

		// Outside the popup, a tap goes to the map listener and hits the geometry under it.
		tap(50, 400);
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return clicked.get() != null;
			}
		});
		assertEquals("Sandal Bedesten", clicked.get().getName());
		// A tap near the bottom-right corner clears the selection, and the popup leaves the frame.
		tap(790, 590);
		drawUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return find(MORE) == null;
			}
		});
	}

	@Test
	public void locationManagerMovesTheDotInItsLayer() {
		final AtomicReference<String> state = new AtomicReference<>("off");
		BradetoLocationManager locations = new BradetoLocationManager(RuntimeEnvironment.getApplication());
		// Provider with no last location that records whether the manager switched it on or off.
		locations.setLocationProvider(new MLocationProvider() {
			public MLatLonPoint getLastKnownLocation() {
				return null;
			}

			public void gpsListenerActivated() {
				state.set("on");
			}

			public void gpsListenerDeactivated(boolean keep) {
				state.set("off");
			}

			public void setLocationManager(BradetoLocationManager m) {
			}
		});
		locations.connect(manager);
		locations.enableLocation();
		assertEquals("on", state.get());

		MLatLonPoint here = new MLatLonPoint(41.0114955, 28.9669524);
		// The dot appears on the level as a marker of LOCATION_LAYER at map point (800, 560),
		// where this latitude and longitude map in the other tests too.
		locations.onLocationChanged(here, 3f);
		drawUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return !level.getMarkerOverlays().isEmpty();
			}
		});
		MarkerOverlay dot = level.getMarkerOverlays().get(0);
		assertEquals(BradetoLocationManager.LOCATION_LAYER, layerOf(dot));
		assertEquals(800f, dot.getMarkerXY(level)[0], 0.1f);
		assertEquals(560f, dot.getMarkerXY(level)[1], 0.1f);
		assertSame(here, locations.getCurrentLocation());
		// Closing the manager deactivates the provider.
		manager.close();
		assertEquals("off", state.get());
	}

	@Test
	public void routeJoinsStartAndEndAlongWalkwaysAndIsPainted() {
		RouteManager routes = new RouteManager();
		routes.connect(manager);
		RouteInfo.RouteLocation start = new RouteInfo.RouteLocation();
		start.setPoint(new MLatLonPoint(41.0114955, 28.9669524, 32700));
		RouteInfo.RouteLocation end = new RouteInfo.RouteLocation();
		// The start is given as latitude and longitude and the end as a map point, both on level
		// 32700.
		end.setPoint(new MapPoint(3000, 1800, 32700));
		routes.addStart(start);
		routes.addEnd(end);
		assertTrue(routes.routeReady());
		drawUntil(tilesPainted);

		RouteInfo info = route(routes);
		// The path runs down from the start to the walkway at y 1110, along it through its nodes
		// to x 3000, then down to the end.
		assertArrayEquals(new float[] {800, 560, 800, 1110, 840, 1110, 1680, 1110, 2520, 1110, 3000, 1110, 3000, 1800},
				info.getPath(), 0.1f);
		drawUntil(tilesPainted);
		// The tiles paint the route in ROUTE_COLOR over the walkway.
		assertEquals(TileManager.ROUTE_COLOR, mapPixel(2200, 1110));

		// A point at (5000, 5000) cannot be reached, so the request ends in onRouteError and route
		// returns null.
		end.setPoint(new MapPoint(5000, 5000, 32700));
		assertNull(route(routes));
		routes.clearRoute();
		drawUntil(tilesPainted);
		assertEquals(WALKWAY, mapPixel(2200, 1110));
	}

	/** @return the route found, or null after onRouteError */
	private RouteInfo route(RouteManager routes) {
		// Holds the RouteInfo or an "error n" string, so it is non-null whichever callback runs.
		final AtomicReference<Object> result = new AtomicReference<>();
		routes.requestRoute(new RouteManager.RouteCallback() {
			public void onRouteCompleted(RouteInfo routeInfo) {
				result.set(routeInfo);
			}

			public void onRouteError(RouteInfo routeInfo, int error) {
				result.set("error " + error);
			}
		});
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return result.get() != null;
			}
		});
		return result.get() instanceof RouteInfo ? (RouteInfo) result.get() : null;
	}

	private String layerOf(MarkerOverlay mo) {
		for (AnnotationLayer l : manager.getMapData().getLayerList()) {
			if (l.getAnnotations().contains(mo)) return l.getName();
		}
		return null;
	}

	private BitmapDrawable solid(int w, int h, int colour) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
	}

	/**
	 * Paints one frame synchronously, then runs the pending main-looper tasks.
	 */
	private void draw() {
		view.renderer.draw(new Canvas(frame));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each poll draws first, so the frame and tiles are fresh when done is checked.
	 */
	private void drawUntil(final BooleanSupplier done) {
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				draw();
				return done.getAsBoolean();
			}
		});
	}

	/**
	 * True when every visible tile exists and is valid. getRenderInfo fills range with the visible
	 * tile columns [range[0], range[2]) and rows [range[1], range[3]); with no columns, painted
	 * starts false.
	 */
	private final BooleanSupplier tilesPainted = new BooleanSupplier() {
		@Override
		public boolean getAsBoolean() {
			MapViewRegion region = manager.getViewRegion();
			int[] range = new int[4];
			region.getRenderInfo(range, new android.graphics.Matrix(), new android.graphics.Matrix(), TileManager.TILE_SIZE);
			boolean painted = range[2] > range[0];
			for (int i = range[0]; i < range[2]; i++) {
				for (int j = range[1]; j < range[3]; j++) {
					MapTile tile = tile(i, j);
					painted &= tile != null && tile.isValid();
				}
			}
			return painted;
		}
	};

	/**
	 * Tile column i, row j of the current level at the current static scale.
	 */
	private MapTile tile(int i, int j) {
		MapViewRegion region = manager.getViewRegion();
		return manager.getTileManager().getMapTile(level, i, j, region.getStaticZoomScale(), region.getMapToTileData(), 0, false);
	}

	/** The painted tile pixel at a map point. */
	private int mapPixel(float x, float y) {
		// Scales map coordinates to tile-space pixels, then picks the tile by division and the
		// pixel within it by remainder. For example, with s 0.25 and a tile size of 256, x 3000
		// gives px 750, tile column 2, pixel column 238.
		float s = manager.getViewRegion().getStaticZoomScale();
		int px = (int) (x * s);
		int py = (int) (y * s);
		return tile(px / TileManager.TILE_SIZE, py / TileManager.TILE_SIZE).getImage().getPixel(px % TileManager.TILE_SIZE, py % TileManager.TILE_SIZE);
	}

	/**
	 * Frame pixel of a map point under the current view.
	 */
	private float[] pixelOf(float x, float y) {
		float[] out = new float[2];
		manager.getViewRegion().mapToTileXY(out, new float[] {x, y});
		return out;
	}

	/** @return the centre of the pixels of that colour in the frame, or null */
	private int[] find(int colour) {
		int w = frame.getWidth();
		int[] pixels = new int[w * frame.getHeight()];
		frame.getPixels(pixels, 0, w, 0, 0, w, frame.getHeight());
		// Sums are kept in long so they cannot overflow. Pixel k of the row-major array lies at x
		// = k % w, y = k / w; with w 800, k 1601 is (1, 2).
		long sx = 0, sy = 0, n = 0;
		for (int k = 0; k < pixels.length; k++) {
			if (pixels[k] == colour) {
				sx += k % w;
				sy += k / w;
				n++;
			}
		}
		// Mean position of exact colour matches; pixels at (1, 2) and (3, 2) give (2, 2).
		return n == 0 ? null : new int[] {(int) (sx / n), (int) (sy / n)};
	}

	private void touch(long time, int action, float x, float y) {
		// Single-pointer event whose down and event times are equal; recycled after use, as
		// obtained MotionEvents return to a pool.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t + 50, MotionEvent.ACTION_UP, x, y);
		// Runs main-looper tasks due in the next 400 ms, so delayed tap handling finishes before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Two fingers on a line through the view centre, spread from one span to the other. */
	private void pinch(long t, float fromSpan, float toSpan) {
		// Sends steps + 2 = 7 two-finger events: k 0 puts pointer 1 down, k 1 to 5 move with the
		// span growing linearly, and k 6 lifts pointer 1 at the final span. From 200 to 400 the
		// spans are 200, 240, 280, 320, 360, 400, 400.
		int steps = 5;
		for (int k = 0; k <= steps + 1; k++) {
			float span = fromSpan + (toSpan - fromSpan) * Math.min(k, steps) / steps;
			// The pointer index is shifted into the action, so POINTER_DOWN and POINTER_UP refer
			// to the second finger.
			int action = k == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: k == steps + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			// The first finger goes down alone before the two-pointer events, as a gesture begins
			// with ACTION_DOWN.
			if (k == 0) touch(t, MotionEvent.ACTION_DOWN, 400 - span / 2, 300);
			MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			for (int p = 0; p < 2; p++) {
				props[p].id = p;
				props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
				// The fingers sit symmetrically about the view centre (400, 300), span apart.
				coords[p].x = 400 + (p == 0 ? -span : span) / 2;
				coords[p].y = 300;
			}
			// Event times advance 20 ms per step from t.
			MotionEvent e = MotionEvent.obtain(t, t + 20 * k, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			view.onTouchEvent(e);
			e.recycle();
		}
		// A final ACTION_UP, a second after the last step, ends the gesture.
		touch(t + 20 * steps + 1000, MotionEvent.ACTION_UP, 400 + toSpan / 2, 300);
	}
}
