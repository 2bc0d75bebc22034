package com.bradeto.mapapi.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.R;
import com.bradeto.mapapi.data.Drawing;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.MStyle;
import com.bradeto.mapapi.data.MapData;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.data.MapTheme;
import com.bradeto.mapapi.data.MapThemeManager;
import com.bradeto.mapapi.data.MarkerOverlay;

import java.util.ArrayList;
import java.util.List;

class MapRenderer {

	static float TILE_MULTIPLIER = 5.0f;

	public static final String BACKGROUND_STYLE = "Map Background";
	public static final int DEFAULT_BACKGROUND_COLOR = 0xFFFFFFFF;


	private static final int X_BUFFER = 5;		// dp
	private static final int Y_BUFFER = 5;		// dp
	private static final int LOGO_DISPLAY_WIDTH_DP = 90;
	private static final int LOGO_OPACITY = 178;	// 178 is 70% opacity

	private int lastDrawCycle = 0;

	private boolean doDynamicTileCopy = false;

	private boolean doDynamicSave = false;

	List<MapTile> oldTiles = new ArrayList<MapTile>();

	int[] tileRange = new int[4];

	boolean doDynamicTransform = false;
	Matrix tilePixelToPixelMatrix = new Matrix();
	Matrix pixelToTilePixelMatrix = new Matrix();
	float[] pixPoints = new float[2];
	float[] clickPoints =new float[2];




	/**
	 * Surface holder to use for canvas manipulation
	 */
	private SurfaceHolder holder;


	/**
	 * Manager object
	 */
	private BradetoManager bradetoManager;

	/**
	 * Map data model
	 */
	private MapData mapData;

	/**
	 * View region object
	 */
	private MapViewRegion viewRegion;

	/**
	 * Tile manager object
	 */
	private TileManager tileManager;

	/**
	 * RenderThread run the rendering logic
	 */
	private RenderThread renderThread;

	/**
	 * AnimationOp is an operation that repeatedly draws the map (optional)
	 */
	private AnimationOp animationOp = null;

	private float hitPixelX;
	private float hitPixelY;
	private boolean doHitCheck = false;

	private int backgroundColor = DEFAULT_BACKGROUND_COLOR;

	private Drawable bradetoLogo = null;

	private int logoPlacementCanvasHeight = -1;
	private int logoPlacementCanvasWidth = -1;

	private MapClickedListener mapClickedListener = null;
	
	/**
	 * Construct a new MapRenderer
	 * 
	 * 
	 * @param aManager
	 * @param bradetoMapView
	 */
	public MapRenderer(BradetoManager aManager, BradetoMapView bradetoMapView) {
		holder = bradetoMapView.getHolder();
		bradetoManager = aManager;
		mapData = bradetoManager.getMapData();
		viewRegion = bradetoManager.getViewRegion();
		tileManager = bradetoManager.getTileManager();
	}

	public void viewSurfaceChanged(int newWidth, int newHeight) {
		// Tiles are 400 pixels square, and one extra per axis covers partial tiles. Example: 1080
		// by 1920 gives 3 by 5, times 5.0, so 75 tiles.
		int width = (newWidth / TileManager.TILE_SIZE) + 1;
		int height = (newHeight / TileManager.TILE_SIZE) + 1;
		int maxTileCount =  (int) (TILE_MULTIPLIER * width * height);
		tileManager.setMaxTileCount(maxTileCount);
		redrawMap();
	}
	
	/**
	 * Set the AnimationOp - an animated operation that executes
	 * on each loop of the rendering thread
	 * 
	 * @param aAnimationOp
	 */
	public void setAnimationOp(AnimationOp aAnimationOp) {
		// Without a running render thread the op is dropped.
		if (renderThread != null) {
			aAnimationOp.setMapRenderer(this);
			synchronized (this) {
				animationOp = aAnimationOp;
			}
			renderThread.wakeUp();
		}
	}

	/**
	 * Set the MapClickedListener that listens for tap events on
	 * the display
	 * 
	 * @param mtl
	 */
	public void setMapClickedListener(MapClickedListener mtl) {
		mapClickedListener = mtl;
	}

	/**
	 * Re-draw the map with the current view
	 */
	public void redrawMap() {
		if (renderThread != null) {
			renderThread.wakeUp();
		}
	}

	/**
	 * This is called when the screen is clicked
	 * 
	 * @param pixelX location in the MapView
	 * @param pixelY location in the MapView
	 */
	public void surfaceClicked(float pixelX, float pixelY) {
		// Only the latest click is kept. The render thread picks it up after its wait and checks
		// it before the next draw.
		hitPixelX = pixelX;
		hitPixelY = pixelY;
		doHitCheck = true;
		redrawMap();		// get the render thread going on hit checking
	}


	/***********************************
	 *     protected render methods    *
	 * *********************************/

	/**
	 * Called by RenderThread to draw the map
	 * 
	 * @param canvas
	 */
	protected void draw(Canvas canvas) {

		// Read once because another thread may replace it. It runs before the syncs so its changes
		// land in this frame.
		AnimationOp op = animationOp;
		if (op != null) {
			op.execute(this);
			if (op.isCompleted()) {
				// An op set by another thread meanwhile stays to run.
				synchronized (this) {
					if (animationOp == op) {
						animationOp = null;
					}
				}
			}
		}

		mapData.synchLevelData();
		mapData.synchMarkerData();
		viewRegion.synchView();
		MapTile unavailableTile = null;
		boolean doDynamicTileCopyT = doDynamicTileCopy;
		boolean doDynamicSaveT = doDynamicSave;
		int thisDrawCycle = lastDrawCycle + 1;
		// On wrap, every tile's cycle is shifted back by the same amount, so comparisons with
		// lastDrawCycle still hold.
		if (thisDrawCycle == Integer.MAX_VALUE) {
			thisDrawCycle = 0;
			tileManager.shiftBackAllDrawCycles(Integer.MAX_VALUE);
		}

		// Loops treat tileRange as start x, start y, end x, end y, with the ends exclusive. A true
		// result means tiles are drawn through the matrix.
		doDynamicTransform = viewRegion.getRenderInfo(tileRange, tilePixelToPixelMatrix, pixelToTilePixelMatrix, TileManager.TILE_SIZE);

		if (doDynamicTransform) {
			canvas.save();
			// Tiles are drawn in tile-pixel space. Markers and the logo come after the restore and
			// map their points themselves.
			canvas.concat(tilePixelToPixelMatrix);
		}

		if (doDynamicSaveT) {
			// Refilled below with this frame's drawn tiles, which a later frame copies from while
			// tiles at the new zoom are missing.
			oldTiles.clear();
		}


		canvas.drawColor(backgroundColor);
		
		DrawingLevel level = mapData.getCurrentLevel();

		if (level != null) {
			Drawing drawing = level.getDrawing();
			MapTheme mapTheme = drawing.getMapTheme();
			if (mapTheme == null) {
				MapThemeManager mtm = bradetoManager.getMapThemeManager();
				// Until the theme arrives only the background is drawn, and lastDrawCycle does not
				// advance.
				mtm.loadDrawingTheme(drawing);
			} else {

				if (mapTheme.isLoaded()){			

					loadBackgroundColor(canvas, mapTheme);

					float staticZoomScale = viewRegion.getStaticZoomScale();
					// whether getMapTile may create tiles that do not exist yet
					boolean unavailable = !doDynamicSaveT;

					float tileViewX = viewRegion.getTileSpaceViewX();
					float tileViewY = viewRegion.getTileSpaceViewY();
					MapViewRegion.MapToTileData mttd = viewRegion.getMapToTileData();


					for (int i = tileRange[0]; i < tileRange[2]; i++) {
						for (int j = tileRange[1]; j < tileRange[3]; j++) {
							MapTile tile = tileManager.getMapTile(level, i, j, staticZoomScale, mttd, lastDrawCycle, unavailable);
							if (tile == null) continue;

							if (doDynamicTileCopyT && !tile.isValid()) {
								// Stamped with the previous cycle so the test below treats the
								// copied image as already shown.
								tileManager.copyTileFromOldZoom(tile, oldTiles);
								tile.lastDrawCycle = lastDrawCycle;
							}

							// An invalid tile still draws if it has an image shown last frame, so
							// stale content shows instead of blank.
							if (tile.isValid() || (tile.isDrawn() && (tile.lastDrawCycle == lastDrawCycle))) {
								drawTile(canvas, tile, tileViewX, tileViewY);
								if (doDynamicSaveT) {
									oldTiles.add(tile);
								}
							}
							tile.lastDrawCycle = thisDrawCycle;

							// Only the first missing tile is requested per frame.
							if (unavailableTile == null && !tile.isValid()) {
								unavailableTile = tile;
								unavailable = doDynamicTileCopyT;
							}
						}
					}
					
					if (doDynamicTransform) {
						canvas.restore();
					}


					List<MarkerOverlay> mos = level.getMarkerOverlays();
					for (MarkerOverlay mo : mos) {
						AnchoredDrawable anchoredDrawable = mo.getDrawable();
						if (anchoredDrawable == null) {
							anchoredDrawable = mo.loadDrawable(mapTheme);
						}
						if (anchoredDrawable == null) continue;
						if (!anchoredDrawable.isLoaded()) anchoredDrawable.loadImage(bradetoManager, mapTheme);
						float[] markerXY = mo.getMarkerXY(level);
						if (markerXY == null) continue;
						// Markers are drawn outside the tile transform, so their points go through
						// the matrix by hand.
						viewRegion.mapToTileXY(pixPoints, markerXY);
						if (doDynamicTransform) {
							tilePixelToPixelMatrix.mapPoints(pixPoints);
						}
						anchoredDrawable.draw(canvas, pixPoints[0], pixPoints[1]);
					}

					if (bradetoLogo == null) {
						loadBradetoLogo();
					}

					if (bradetoLogo != null) {
						int height = canvas.getHeight();
						int width = canvas.getWidth();
						// Bounds are recomputed only when the canvas size changes. Example:
						// DENSITY_SCALE 2 gives a 180 pixel width, and the height keeps the
						// image's aspect ratio.
						if (height != logoPlacementCanvasHeight || width != logoPlacementCanvasWidth) {

							int logoDisplayWidth = (int) (LOGO_DISPLAY_WIDTH_DP * BradetoMapView.DENSITY_SCALE);
							double scaleFactor = (double) logoDisplayWidth / (double) bradetoLogo.getIntrinsicWidth();
							int logoDisplayHeight = (int) (scaleFactor * bradetoLogo.getIntrinsicHeight());

							int bottom = height - (int) (Y_BUFFER * BradetoMapView.DENSITY_SCALE);
							int top = bottom - logoDisplayHeight;

							int left;
							int right;
							// right-aligned logo
							if ((BradetoMapView.LOGO_LOCATION & 4) != 0) {
								right = canvas.getWidth() - (int) (X_BUFFER * BradetoMapView.DENSITY_SCALE);
								left = right - logoDisplayWidth;
							} else {
								left = (int) (X_BUFFER * BradetoMapView.DENSITY_SCALE);
								right = left + logoDisplayWidth;
							}
							bradetoLogo.setBounds(left, top, right, bottom);
							logoPlacementCanvasHeight = height;
							logoPlacementCanvasWidth = width;
						}
						bradetoLogo.draw(canvas);
					}

					if (doDynamicTileCopyT) {
						// A one-shot request, cleared after the frame that used it.
						doDynamicTileCopy = false;
						oldTiles.clear();
					}

					if (unavailableTile != null) {
						tileManager.requestTile(unavailableTile);
					}
					lastDrawCycle = thisDrawCycle;
				}

			}
		}
	}

	void doDynamicTileCopy(boolean doDTC) {
		doDynamicTileCopy = doDTC;
	}

	void doDynamicSave(boolean doDTC) {
		doDynamicSave = doDTC;
	}

	/***********************************
	 *  thread and transform methods   *
	 * *********************************/
	
	/**
	 * Start the render thread for the MapRenderer
	 */
	void start() {
		if (renderThread == null) {
			renderThread = new RenderThread();
		}
		// A Thread starts only once, so calling this twice without stop in between throws.
		renderThread.setRunning(true);
		renderThread.start();
	}

	/**
	 * Stop the render thread and block until dead
	 */
	void stop() {
		boolean retry = true;
		renderThread.setRunning(false);
		while (retry) {
			try {
				// Wakes a waiting thread so it sees running false. Interrupts are swallowed and
				// the join is retried until the thread is dead.
				renderThread.wakeUp();
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		renderThread = null;
	}

	/**
	 * Transform from map coordinates to view coordinates
	 * Puts the result in pixelXY
	 * 
	 * @param pixelXY
	 * @param mapXY
	 */
	final void mapToPixel(float[] pixelXY, float[] mapXY) {
		viewRegion.mapToTileXY(pixelXY, mapXY);
		if (doDynamicTransform) {
			tilePixelToPixelMatrix.mapPoints(pixelXY);
		}
	}

	/**
	 * Transform from view coordinates to map coordinates
	 * Puts the result in mapXY
	 * 
	 * @param mapXY
	 * @param pixelXY
	 */
	final void pixelToMap(float[] mapXY, float[] pixelXY) {
		// This runs in the inverse order of mapToPixel. Passing one array for both arguments
		// works, as hitCheck does.
		mapXY[0] = pixelXY[0];
		mapXY[1] = pixelXY[1];
		if (doDynamicTransform) {
			pixelToTilePixelMatrix.mapPoints(mapXY);
		}
		viewRegion.tileToMapXY(mapXY, mapXY);
	}




	/***********************************
	 *          private methods        *
	 * *********************************/

	private void loadBackgroundColor(Canvas canvas, MapTheme mapTheme) {

		int newBackgroundColor;
		MStyle mStyle = mapTheme.getStyle(BACKGROUND_STYLE);
		// On a miss, getStyle returns the theme's default style, so that body color is used. White
		// applies only when no style or body paint exists.
		if ((mStyle != null) && (mStyle.getBodyPaint() != null)) {
			newBackgroundColor = mStyle.getBodyPaint().getColor();
		} else {
			newBackgroundColor = DEFAULT_BACKGROUND_COLOR;
		}

		if (newBackgroundColor != backgroundColor) {
			backgroundColor = newBackgroundColor;
			// The tile manager gets the same color. The frame is repainted because the old color
			// was already drawn.
			tileManager.setBackgoundColor(backgroundColor);
			canvas.drawColor(backgroundColor);
		}
	}


	/**
	 * Draw the tile on the canvas
	 * 
	 * @param canvas
	 * @param tile
	 * @param tileViewX
	 * @param tileViewY
	 */
	private void drawTile(Canvas canvas, MapTile tile, float tileViewX, float tileViewY) {
		
		float x = (tile.getTileX() * TileManager.TILE_SIZE) - tileViewX;
		float y = (tile.getTileY() * TileManager.TILE_SIZE) - tileViewY;
		canvas.drawBitmap(tile.getImage(), x, y, null);
	}


	/**
	 * Perform a hit check for map objects and markers at a click on the pixel
	 * represented  by the incoming x and y parameters
	 * 
	 * @param pixelX
	 * @param pixelY
	 */
	private void hitCheck(float pixelX, float pixelY) {
		MapClickedListener mtl = mapClickedListener;
		if (mtl != null) {

			DrawingLevel level = mapData.getCurrentLevel();
			if (level != null) {
				clickPoints[0] = pixelX;
				clickPoints[1] = pixelY;
				pixelToMap(clickPoints, clickPoints);
				float mapX = clickPoints[0];
				float mapY = clickPoints[1];

				MapObjectInfo moi = null;

				boolean callOnMapClicked = true;
				// Markers are tested before geometry. A marker that handles its own clicks
				// suppresses onMapClicked. moi may stay null when nothing is hit.
				MarkerOverlay mo = markerHitCheck(level, pixelX, pixelY, true, true);
				if (mo != null) {
					callOnMapClicked = !mo.isClickHandler();
					if (callOnMapClicked) {
						moi = new MapObjectInfo();
						moi.loadMarkerOverlay(mo, level, false);
					}
				} else {
					moi = level.geometryHitCheck(mapX, mapY, true);
				}

				if (callOnMapClicked) {
					mtl.onMapClicked(mapX, mapY, moi);					
				}
			}
		}
	}	

	private MarkerOverlay markerHitCheck(DrawingLevel level, float pixelX, float pixelY, boolean forClick, boolean transformXY) {

		List<MarkerOverlay> mos = level.getMarkerOverlays();
		int cnt = mos.size();
		// Walks from the end, so the last marker drawn, which is on top, wins.
		for (int i = cnt-1; i >= 0; i--) {
			MarkerOverlay mo = mos.get(i);
			if (forClick && !mo.isClickable()) continue;
			AnchoredDrawable anchoredDrawable = mo.getDrawable();
			float[] markerXY = mo.getMarkerXY(level);
			if (markerXY == null || anchoredDrawable == null) continue;
			mapToPixel(clickPoints, markerXY);

			if (anchoredDrawable.hitCheck(pixelX, pixelY, clickPoints[0], clickPoints[1], transformXY)) {
				return mo;
			}
		}
		return null;
	}


	/**
	 * Load the Bradeto logo on the bottom of the map
	 */
	private void loadBradetoLogo() {
		Context context = BradetoManager.getApplicationContext();
		Resources res = context.getResources();
		this.bradetoLogo = res.getDrawable(R.drawable.bradeto_200px);
		this.bradetoLogo.setAlpha(LOGO_OPACITY);
	}

	/**
	 * RenderThread runs the rendering logic on a separate thread from the UI
	 */
	public class RenderThread extends Thread {
		private boolean running = false;
		private boolean redrawReady = false;
		private boolean doRedraw = false;

		/**
		 * Change the running status of the thread.  If set as false, the thread dies after
		 * the next render cycle
		 * @param aRunning
		 */
		public void setRunning(boolean aRunning) {
			running = aRunning;
		}

		/**
		 * Wakes up the thread if it is waiting for a rendering event
		 */
		public void wakeUp() {
			synchronized (this) {
				// If the thread is waiting, it is notified. Otherwise doRedraw makes it skip its
				// next wait, so the request is not lost.
				if (redrawReady) {
					notifyAll();
				} else {
					doRedraw = true;
				}
			}
		}

		/**
		 * Run Loop for the thread
		 */
		@Override
		public void run() {
			boolean doHitCheck = false;
			float hitX = 0;
			float hitY = 0;
			while (running) {
				// Runs before drawing, with the click copied under the lock during the previous
				// pass.
				if (doHitCheck) {
					doHitCheck = false;
					hitCheck(hitX, hitY);
				}

				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas(null);
					// lockCanvas returns null when the surface is not available, and the frame is
					// skipped.
					if (canvas != null) {
						synchronized(holder) {
							draw(canvas);
						}
					}				
				} finally {
					if (canvas != null) {
						// Don't leave the Surface in an inconsistent state
						holder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					if (running) {
						synchronized(this) {
							if (animationOp == null) {
								redrawReady = true;
								if (!doRedraw) wait();
								doRedraw = false;
								redrawReady = false;
							}
							else {
								AnimationOp frameOp = animationOp;
								long animationTime = frameOp.getStepTimeMsec();
								// During an animation, frames are paced by the step time. Zero or
								// less redraws at once.
								if (animationTime > 0) {
									wait(animationTime);
								}
							}

							if (MapRenderer.this.doHitCheck) {
								MapRenderer.this.doHitCheck = false;
								doHitCheck = true;
								hitX = hitPixelX;
								hitY = hitPixelY;
							}

						}
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}


}
