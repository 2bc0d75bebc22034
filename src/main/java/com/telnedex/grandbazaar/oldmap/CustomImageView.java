/*
 * Image view that can be panned and pinch-zoomed, and that draws a position marker over the image.
 * A touch listener rebuilds the image matrix from a snapshot taken at gesture start, and keeps
 * totalScale equal to the matrix's x scale. onDraw and the double-tap handler both read the matrix
 * translation and totalScale to convert between image and view coordinates. The marker is a blue
 * circle sized by uncertaintyRadius, plus a heading line when the heading is confirmed.
 */
package com.telnedex.grandbazaar.oldmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtanor.slutilities.type.SLHeadingStatus;

import java.util.ArrayList;
import java.util.List;

public class CustomImageView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * In unzoomed image coordinates; onDraw scales and translates it onto the view.
	 */
	public CGPoint pos;
	public double uncertaintyRadius;
	/**
	 * In degrees: 0 points along +x, and because screen y grows downward, 90 points down.
	 */
	public double heading;
	public SLHeadingStatus headingStatus;
	public boolean displayPosition = true;

	private Matrix matrix;
	private float[] matrixValues;
	private float scale = 1;
	/**
	 * Tracks the matrix's x scale after each zoom move; dragging leaves it unchanged.
	 */
	private float totalScale = 1;
	private int mode = NONE;
	/**
	 * Snapshot taken at gesture start; each move reapplies the whole offset or ratio to this copy,
	 * so deltas never compound between frames.
	 */
	private Matrix savedMatrix;
	private float startX, startY, oldDist, midX, midY;

	private MapListener mapListener;
	private List<MapItem> mapItems;

	public CustomImageView(Context context) {
		super(context);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(final Context context) {
		mapItems = new ArrayList<>();

		pos = new CGPoint(100, 100);
		uncertaintyRadius = 10;
		heading = 0;
        headingStatus = SLHeadingStatus.UNCONFIRMED;

		matrix = new Matrix();
        savedMatrix = new Matrix();
		matrixValues = new float[9];


		final GestureDetector gestureDetector = new GestureDetector(context,gestureListener);

		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector sees every event first, so double taps are caught even
                // though this listener consumes everything.
                gestureDetector.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: 
                        savedMatrix.set(matrix);
                        startX = event.getX();
                        startY = event.getY();
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        // Zoom starts only if the fingers are more than 10 pixels apart, which
                        // also keeps oldDist well above zero for the later division.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midX = (event.getX(0) + event.getX(1))/2;
                            midY = (event.getY(0) + event.getY(1))/2;
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture; the remaining finger cannot drag until
                    // a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - startX,
                                    event.getY() - startY); 
                            setImageMatrix(matrix);
                        }
                        else if (mode == ZOOM) {
                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                // Ratio to the starting spacing: fingers going from 100 to 150
                                // apart give 1.5, applied about the starting midpoint, so a saved
                                // scale of 2 becomes 3.
                                scale = newDist / oldDist; 
                                matrix.postScale(scale, scale, midX, midY);
                                matrix.getValues(matrixValues);
                                totalScale = matrixValues[Matrix.MSCALE_X];
                                setImageMatrix(matrix);
                            }
                        }
                        break;
                }
                // Returning true keeps receiving the whole event stream for this gesture.
                return true;
			}
		});
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so two pointers must be down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Reverses onDraw's mapping: view position minus translation, divided by zoom.
		// mapListener must be set before the first double tap.
		public boolean onDoubleTap(MotionEvent e) {
			matrix.getValues(matrixValues);
			float x = (e.getX() - matrixValues[Matrix.MTRANS_X]) / totalScale;
			float y = (e.getY() - matrixValues[Matrix.MTRANS_Y]) / totalScale;
			mapListener.receivedDoubleTapCoord(x, y, e.getEventTime());
			return true;
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setAlpha(255);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);

		if (displayPosition) {
			matrix.getValues(matrixValues);

			// Maps image to view, using one factor for both axes because zooming is uniform: pos
			// (100, 100) at scale 2 with translation (30, -10) draws at (230, 190).
			float x = (float) (pos.x * totalScale + matrixValues[Matrix.MTRANS_X]);
			float y = (float) (pos.y * totalScale + matrixValues[Matrix.MTRANS_Y]);
			float r = (float) uncertaintyRadius * totalScale;
			canvas.drawCircle(x, y, r, paint);

			if (headingStatus == SLHeadingStatus.CONFIRMED) {
				// The line is 20 image units long before scaling; heading 0 gives Dx = 20 *
				// totalScale and Dy = 0.
				float Dx = (float) (20.0 * Math.cos(heading * Math.PI / 180.0)) * totalScale;
				float Dy = (float) (20.0 * Math.sin(heading * Math.PI / 180.0)) * totalScale; 
				canvas.drawLine(x, y, x + Dx, y + Dy, paint);
			}
		}
	}

	public MapListener getMapListener() {
		return mapListener;
	}
	public void setMapListener(MapListener mapListener) {
		this.mapListener = mapListener;
	}

}
