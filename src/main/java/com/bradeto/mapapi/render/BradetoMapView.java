package com.bradeto.mapapi.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bradeto.mapapi.BradetoManager;

/**
 * The map view, inflated from a layout. init creates the renderer and hands the view to the
 * manager. The surface callbacks start, size and stop the render thread. Drags pan, pinches and
 * double taps zoom through the MapViewRegion, flings run as an AnimationOp, and a single tap goes to
 * the renderer's hit check.
 */
public class BradetoMapView extends SurfaceView implements SurfaceHolder.Callback {

	/** Display density: 1 at 160 dpi */
	public static float DENSITY_SCALE = 1f;

	/** Where the logo sits: bit 4 puts it at the right, otherwise at the left */
	public static int LOGO_LOCATION = 0;

	MapRenderer renderer;
	private BradetoManager manager;
	private MapClickedListener mapClickedListener;
	private boolean started = false;
	private AnimationOp fling;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public BradetoMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DENSITY_SCALE = context.getResources().getDisplayMetrics().density;
		getHolder().addCallback(this);
		Gestures gestures = new Gestures();
		gestureDetector = new GestureDetector(context, gestures);
		scaleDetector = new ScaleGestureDetector(context, gestures);
	}

	/**
	 * The renderer is made first, because BradetoManager.setMapView needs the tile manager that
	 * the renderer's constructor creates.
	 */
	public void init(BradetoManager manager) {
		this.manager = manager;
		renderer = new MapRenderer(manager, this);
		renderer.setMapClickedListener(mapClickedListener);
		manager.setMapView(this);
	}

	public void setMapClickedListener(MapClickedListener listener) {
		mapClickedListener = listener;
		if (renderer != null) {
			renderer.setMapClickedListener(listener);
		}
	}

	public void redrawMap() {
		if (renderer != null) {
			renderer.redrawMap();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (renderer != null && !started) {
			renderer.start();
			started = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (renderer == null) return;
		manager.getViewRegion().setViewSize(width, height);
		renderer.viewSurfaceChanged(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (started) {
			renderer.stop();
			started = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (renderer == null) return super.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener
			implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			if (fling != null) {
				fling.cancel();
				fling = null;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (scaleDetector.isInProgress()) return false;
			manager.getViewRegion().pan(distanceX, distanceY);
			renderer.redrawMap();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (scaleDetector.isInProgress()) return false;
			fling = new AnimationOp.FlingOp(manager.getViewRegion(), velocityX, velocityY);
			renderer.setAnimationOp(fling);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			renderer.surfaceClicked(e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			manager.getViewRegion().zoomBy(2f, e.getX(), e.getY());
			renderer.redrawMap();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			manager.getViewRegion().beginPinch(detector.getFocusX(), detector.getFocusY());
			renderer.doDynamicSave(true);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			manager.getViewRegion().pinch(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			renderer.redrawMap();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			manager.getViewRegion().endPinch();
			renderer.doDynamicSave(false);
			renderer.doDynamicTileCopy(true);
			renderer.redrawMap();
		}
	}
}
