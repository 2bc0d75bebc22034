package com.bradeto.mapapi.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.GeometryItem;
import com.bradeto.mapapi.data.LabelInfo;
import com.bradeto.mapapi.data.MIcon;
import com.bradeto.mapapi.data.MStyle;
import com.bradeto.mapapi.data.MapData;
import com.bradeto.mapapi.data.MapTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps the painted tiles and paints requested ones on a worker thread from the level's geometry:
 * the theme's styles or an inlay's override style, labels, icons and the route line. Each painted
 * tile redraws the map, because the renderer requests one missing tile a frame.
 */
public class TileManager {

	static final int TILE_SIZE = 400;
	/** Route line colour and width in dp */
	static final int ROUTE_COLOR = 0xFF1E64F0;
	static final float ROUTE_WIDTH_DP = 6f;
	/** How long the painter waits for an icon image to arrive */
	private static final long ICON_WAIT_MSEC = 2000;

	private final BradetoManager manager;
	private final Map<String, MapTile> tiles = new HashMap<String, MapTile>();
	private final LinkedBlockingQueue<MapTile> queue = new LinkedBlockingQueue<MapTile>();
	private final Map<Integer, float[]> routes = new HashMap<Integer, float[]>();
	private volatile int generation = 0;
	private volatile int backgroundColor = MapRenderer.DEFAULT_BACKGROUND_COLOR;
	private int maxTileCount = 100;
	private Thread worker;

	public TileManager(BradetoManager manager) {
		this.manager = manager;
	}

	/** The tiles are painted from the level each one names, so the map data is not kept. */
	public void setMapData(MapData mapData) {
	}

	/** A new view shows the map: start painting for it. */
	public synchronized void notifyNewMapView() {
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					paintLoop();
				}
			}, "TileManager");
			worker.setDaemon(true);
			worker.start();
		}
	}

	public synchronized void stop() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		queue.clear();
	}

	int getGeneration() {
		return generation;
	}

	/** Makes every tile stale: a level, theme, inlay or route change. Stale tiles show until repainted. */
	private void invalidateTiles() {
		generation++;
		manager.redrawMap();
	}

	void setMaxTileCount(int count) {
		maxTileCount = count;
	}

	void setBackgoundColor(int color) {
		backgroundColor = color;
		invalidateTiles();
	}

	/** Shows a route line through the points x0, y0, x1, y1... (map units) on that level. */
	public void setRoute(int levelId, float[] path) {
		synchronized (routes) {
			routes.put(levelId, path);
		}
		invalidateTiles();
	}

	public void clearRoutes() {
		synchronized (routes) {
			routes.clear();
		}
		invalidateTiles();
	}

	synchronized void shiftBackAllDrawCycles(int amount) {
		for (MapTile t : tiles.values()) {
			t.lastDrawCycle -= amount;
		}
	}

	/**
	 * @return the tile, made if missing and mayCreate is set, else null; a tile made for another
	 *         level object (a community opened again) counts as missing
	 */
	synchronized MapTile getMapTile(DrawingLevel level, int i, int j, float scale, MapViewRegion.MapToTileData mttd,
			int lastDrawCycle, boolean mayCreate) {
		String key = level.getLevelId() + "/" + i + "/" + j + "/" + scale;
		MapTile tile = tiles.get(key);
		if (tile != null && tile.level != level) tile = null;
		if (tile == null && mayCreate) {
			if (tiles.size() >= maxTileCount) {
				evictOldest(lastDrawCycle);
			}
			tile = new MapTile(this, level, i, j, scale);
			tile.lastDrawCycle = lastDrawCycle;
			tiles.put(key, tile);
		}
		return tile;
	}

	/** Drops the tile drawn longest ago, if it was not drawn in the last frame. */
	private void evictOldest(int lastDrawCycle) {
		String oldest = null;
		int cycle = lastDrawCycle;
		for (Map.Entry<String, MapTile> e : tiles.entrySet()) {
			if (e.getValue().lastDrawCycle < cycle) {
				cycle = e.getValue().lastDrawCycle;
				oldest = e.getKey();
			}
		}
		if (oldest != null) tiles.remove(oldest);
	}

	/** Fills a tile from the tiles of the previous zoom, scaled, until it is painted. */
	void copyTileFromOldZoom(MapTile tile, List<MapTile> oldTiles) {
		Bitmap bmp = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(backgroundColor);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Matrix m = new Matrix();
		for (MapTile old : new ArrayList<MapTile>(oldTiles)) {
			Bitmap image = old.getImage();
			if (old.level != tile.level || image == null) continue;
			float f = tile.scale / old.scale;
			m.setScale(f, f);
			m.postTranslate(old.tileX * TILE_SIZE * f - tile.tileX * TILE_SIZE, old.tileY * TILE_SIZE * f - tile.tileY * TILE_SIZE);
			canvas.drawBitmap(image, m, paint);
		}
		tile.image = bmp;
	}

	void requestTile(MapTile tile) {
		if (!tile.queued) {
			tile.queued = true;
			queue.add(tile);
		}
	}

	private void paintLoop() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				MapTile tile = queue.take();
				int gen = generation;
				int inlayVersion = tile.level.getInlayVersion();
				boolean complete = tile.level.isLoaded();
				try {
					Bitmap bmp = paintTile(tile);
					tile.image = bmp;
					if (complete) {
						tile.inlayVersion = inlayVersion;
						tile.generation = gen;
					}
				} finally {
					tile.queued = false;
				}
				manager.redrawMap();
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/**
	 * Paints a tile: the background, each geometry item filled and bordered in its style (an inlay's
	 * override style wins over the theme's), then labels, icons and the route line on top.
	 */
	Bitmap paintTile(MapTile tile) throws InterruptedException {
		DrawingLevel level = tile.level;
		float scale = tile.scale;
		Bitmap bmp = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(backgroundColor);
		MapTheme theme = level.getDrawing().getMapTheme();
		if (theme == null) return bmp;
		canvas.save();
		canvas.translate(-tile.tileX * TILE_SIZE, -tile.tileY * TILE_SIZE);
		canvas.scale(scale, scale);

		List<GeometryItem> items = level.getGeometry();
		MStyle[] styles = new MStyle[items.size()];
		for (int k = 0; k < styles.length; k++) {
			GeometryItem g = items.get(k);
			MStyle style = level.getGeometryStyle(g, theme);
			styles[k] = style;
			if (style == null) continue;
			Path path = g.getPath();
			canvas.drawPath(path, style.getBodyPaint());
			Paint border = style.getBorderPaint();
			if (border != null) {
				Paint p = new Paint(border);
				p.setStrokeWidth(border.getStrokeWidth() / scale);
				canvas.drawPath(path, p);
			}
		}
		for (int k = 0; k < styles.length; k++) {
			LabelInfo label = items.get(k).getLabel(styles[k]);
			if (label != null) label.renderLabel(canvas, scale, 0f);
		}
		canvas.restore();
		canvas.save();
		canvas.translate(-tile.tileX * TILE_SIZE, -tile.tileY * TILE_SIZE);
		for (GeometryItem g : items) {
			if (g.getIconName() == null) continue;
			MIcon icon = theme.getIcon(g.getIconName());
			if (icon != null && awaitLoaded(icon, theme)) {
				icon.draw(canvas, g.getIconX() * scale, g.getIconY() * scale);
			}
		}
		float[] route;
		synchronized (routes) {
			route = routes.get(level.getLevelId());
		}
		if (route != null && route.length >= 4) {
			Path path = new Path();
			path.moveTo(route[0] * scale, route[1] * scale);
			for (int k = 2; k + 1 < route.length; k += 2) {
				path.lineTo(route[k] * scale, route[k + 1] * scale);
			}
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(ROUTE_COLOR);
			p.setStrokeWidth(ROUTE_WIDTH_DP * BradetoMapView.DENSITY_SCALE);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setStrokeJoin(Paint.Join.ROUND);
			canvas.drawPath(path, p);
		}
		return bmp;
	}

	private boolean awaitLoaded(MIcon icon, MapTheme theme) throws InterruptedException {
		icon.loadImage(manager, theme);
		for (long waited = 0; !icon.isLoaded() && waited < ICON_WAIT_MSEC; waited += 20) {
			Thread.sleep(20);
		}
		return icon.isLoaded();
	}
}
