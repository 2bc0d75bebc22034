package com.bradeto.mapapi.render;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.Community;
import com.bradeto.mapapi.data.CommunityChangedListener;
import com.bradeto.mapapi.data.Drawing;
import com.bradeto.mapapi.data.DrawingLevel;

/**
 * The part of the map the view shows: its centre in map units and its zoom. Zoom 0 fits the whole
 * drawing in the view, and each zoom step scales by the square root of 2, up to MAX_ZOOM. The UI
 * thread stages changes; the render thread applies them in synchView and reads only the applied
 * values.
 *
 * Tile space is map units times the static zoom scale, in pixels. During a pinch the tiles keep
 * their static scale and are drawn through a matrix.
 */
public class MapViewRegion implements CommunityChangedListener {

	public static final float MAX_ZOOM = 10f;

	/**
	 * Handed to the tile manager with each tile request; a tile carries its own scale, so this holds
	 * nothing more.
	 */
	public static class MapToTileData {
	}

	private final BradetoManager manager;

	// Staged by the UI thread, guarded by this.
	private float mapWidth;
	private float mapHeight;
	private int viewWidth;
	private int viewHeight;
	private float zoom;
	private float centerX;
	private float centerY;
	private boolean pinching;
	private float pinchScale = 1f;
	private float pinchStartX;
	private float pinchStartY;
	private float pinchFocusX;
	private float pinchFocusY;

	// Applied by synchView, read by the render thread.
	private float staticScale = 1f;
	private float originX;
	private float originY;
	private int width;
	private int height;
	private float drawnWidth;
	private float drawnHeight;
	private boolean dynamic;
	private final Matrix dynamicMatrix = new Matrix();
	private final MapToTileData mapToTileData = new MapToTileData();

	public MapViewRegion(BradetoManager manager) {
		this.manager = manager;
	}

	/**
	 * Centres the view on x, y (map units) at the given zoom; 0 shows the whole map.
	 */
	public void setView(float zoom, float centerX, float centerY) {
		synchronized (this) {
			this.zoom = zoom;
			this.centerX = centerX;
			this.centerY = centerY;
			clampView();
		}
		manager.redrawMap();
	}

	synchronized void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** Moves the view by pixels; positive dx shows more of the map to the right. */
	synchronized void pan(float dx, float dy) {
		float scale = scaleFor(zoom);
		centerX += dx / scale;
		centerY += dy / scale;
		clampView();
	}

	/** Zooms by steps about a view pixel, which keeps its map point. */
	synchronized void zoomBy(float steps, float focusX, float focusY) {
		float scale = scaleFor(zoom);
		float mapX = centerX + (focusX - viewWidth / 2f) / scale;
		float mapY = centerY + (focusY - viewHeight / 2f) / scale;
		zoom = Math.max(0f, Math.min(MAX_ZOOM, zoom + steps));
		scale = scaleFor(zoom);
		centerX = mapX - (focusX - viewWidth / 2f) / scale;
		centerY = mapY - (focusY - viewHeight / 2f) / scale;
		clampView();
	}

	synchronized void beginPinch(float focusX, float focusY) {
		pinching = true;
		pinchScale = 1f;
		pinchStartX = pinchFocusX = focusX;
		pinchStartY = pinchFocusY = focusY;
	}

	/** Scales the pinch by factor, kept within the zoom limits, with the focus moved to x, y. */
	synchronized void pinch(float factor, float focusX, float focusY) {
		float base = scaleFor(zoom);
		float total = Math.max(scaleFor(0f), Math.min(scaleFor(MAX_ZOOM), base * pinchScale * factor));
		pinchScale = total / base;
		pinchFocusX = focusX;
		pinchFocusY = focusY;
	}

	/** Folds the pinch into the static zoom and centre. */
	synchronized void endPinch() {
		if (!pinching) return;
		pinching = false;
		float scale = scaleFor(zoom);
		// The view centre's point before the pinch, in view pixels, then in map units.
		float px = (viewWidth / 2f - pinchFocusX) / pinchScale + pinchStartX;
		float py = (viewHeight / 2f - pinchFocusY) / pinchScale + pinchStartY;
		centerX += (px - viewWidth / 2f) / scale;
		centerY += (py - viewHeight / 2f) / scale;
		zoom += (float) (2.0 * Math.log(pinchScale) / Math.log(2.0));
		clampView();
	}

	/**
	 * Fits the drawing when the community or drawing changes; a level switch keeps the view.
	 */
	@Override
	public void onCommunityChanged(Community community, Drawing drawing, DrawingLevel level, int flags) {
		if (drawing == null) return;
		synchronized (this) {
			if (mapWidth == drawing.getWidth() && mapHeight == drawing.getHeight()) return;
			mapWidth = drawing.getWidth();
			mapHeight = drawing.getHeight();
		}
		setView(0f, mapWidth / 2f, mapHeight / 2f);
	}

	@Override
	public void onCommunityError(int cid, int did, int lid, int error, int flags) {
	}

	/**
	 * Applies the staged view; render thread, at the start of each frame.
	 */
	public synchronized void synchView() {
		width = viewWidth;
		height = viewHeight;
		staticScale = scaleFor(zoom);
		originX = centerX * staticScale - width / 2f;
		originY = centerY * staticScale - height / 2f;
		drawnWidth = mapWidth * staticScale;
		drawnHeight = mapHeight * staticScale;
		dynamic = pinching;
		dynamicMatrix.reset();
		if (dynamic) {
			dynamicMatrix.postTranslate(-pinchStartX, -pinchStartY);
			dynamicMatrix.postScale(pinchScale, pinchScale);
			dynamicMatrix.postTranslate(pinchFocusX, pinchFocusY);
		}
	}

	/**
	 * Fills the range of tiles to draw (x0, y0, x1, y1, ends exclusive) and, during a pinch, the
	 * matrices between tile-drawing pixels and view pixels.
	 *
	 * @return true when the tiles must be drawn through tilePixelToPixel
	 */
	public boolean getRenderInfo(int[] tileRange, Matrix tilePixelToPixel, Matrix pixelToTilePixel, int tileSize) {
		RectF visible = new RectF(0, 0, width, height);
		tilePixelToPixel.set(dynamicMatrix);
		dynamicMatrix.invert(pixelToTilePixel);
		if (dynamic) {
			pixelToTilePixel.mapRect(visible);
		}
		tileRange[0] = Math.max(0, (int) Math.floor((visible.left + originX) / tileSize));
		tileRange[1] = Math.max(0, (int) Math.floor((visible.top + originY) / tileSize));
		tileRange[2] = Math.min((int) Math.ceil(drawnWidth / tileSize), (int) Math.floor((visible.right + originX) / tileSize) + 1);
		tileRange[3] = Math.min((int) Math.ceil(drawnHeight / tileSize), (int) Math.floor((visible.bottom + originY) / tileSize) + 1);
		return dynamic;
	}

	public float getStaticZoomScale() {
		return staticScale;
	}

	public float getTileSpaceViewX() {
		return originX;
	}

	public float getTileSpaceViewY() {
		return originY;
	}

	public MapToTileData getMapToTileData() {
		return mapToTileData;
	}

	/** Map units to view pixels at the static zoom. */
	public void mapToTileXY(float[] out, float[] mapXY) {
		out[0] = mapXY[0] * staticScale - originX;
		out[1] = mapXY[1] * staticScale - originY;
	}

	/** View pixels at the static zoom to map units; out and in may be the same array. */
	public void tileToMapXY(float[] out, float[] in) {
		out[0] = (in[0] + originX) / staticScale;
		out[1] = (in[1] + originY) / staticScale;
	}

	private float scaleFor(float zoom) {
		float fit = (mapWidth > 0 && mapHeight > 0 && viewWidth > 0 && viewHeight > 0)
				? Math.min(viewWidth / mapWidth, viewHeight / mapHeight) : 1f;
		return fit * (float) Math.pow(2.0, zoom / 2.0);
	}

	private void clampView() {
		zoom = Math.max(0f, Math.min(MAX_ZOOM, zoom));
		if (mapWidth > 0) centerX = Math.max(0f, Math.min(mapWidth, centerX));
		if (mapHeight > 0) centerY = Math.max(0f, Math.min(mapHeight, centerY));
	}
}
