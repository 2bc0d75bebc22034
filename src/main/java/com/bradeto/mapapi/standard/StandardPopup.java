package com.bradeto.mapapi.standard;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bradeto.mapapi.R;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.data.MapPoint;
import com.bradeto.mapapi.data.MapTheme;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.bradeto.mapapi.render.AnchoredDrawable;
import com.bradeto.mapapi.render.BradetoMapView;

/**
 * The selection popup: a bubble over the selected object with its name between a left button
 * (jump icon) and a right button (more icon). It handles its own clicks: a tap on a button reaches
 * the PopupListener on the main thread, and no tap on it reaches the map's click listener.
 */
public class StandardPopup extends MarkerOverlay {

	/** Hears the popup's buttons. */
	public interface PopupListener {
		void onLeftPressed(MapObjectInfo mapObjectInfo);

		void onRightPressed(MapObjectInfo mapObjectInfo);
	}

	private final SelectionManager selectionManager;
	private final Drawable background;
	private final Drawable arrow;
	private final Drawable leftIcon;
	private final Drawable rightIcon;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Bubble bubble;
	private float padding;
	private float buttonSize;
	private volatile MapObjectInfo shown;

	StandardPopup(Resources res, SelectionManager selectionManager) {
		this.selectionManager = selectionManager;
		background = res.getDrawable(R.drawable.popup_background);
		arrow = res.getDrawable(R.drawable.popup_arrow_bottom_center);
		leftIcon = res.getDrawable(R.drawable.jump_icon);
		rightIcon = res.getDrawable(R.drawable.more_icon);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setMetrics(16, 6, 32);
		bubble = new Bubble();
	}

	/** Sizes in dp: the name's text, the room around each part, and each button. */
	void setMetrics(int textSizeDp, int paddingDp, int buttonSizeDp) {
		textPaint.setTextSize(textSizeDp * BradetoMapView.DENSITY_SCALE);
		padding = paddingDp * BradetoMapView.DENSITY_SCALE;
		buttonSize = buttonSizeDp * BradetoMapView.DENSITY_SCALE;
	}

	/** Shows the popup at the object's point with its name. */
	void show(MapObjectInfo moi) {
		shown = moi;
		setName(moi.getName() == null ? "" : moi.getName());
		setLocation(new MapPoint(moi.getX(), moi.getY(), moi.getLevelId()));
	}

	@Override
	public AnchoredDrawable getDrawable() {
		return bubble;
	}

	@Override
	public AnchoredDrawable loadDrawable(MapTheme mapTheme) {
		return bubble;
	}

	@Override
	public boolean isClickHandler() {
		return true;
	}

	/** The bubble, drawn above its anchor with the arrow's tip on it. */
	private class Bubble extends AnchoredDrawable {

		Bubble() {
			super(background, 0, 0);
		}

		/** @return left, top, right, bottom of the body for an anchor */
		private float[] body(float px, float py) {
			float width = 4 * padding + 2 * buttonSize + textPaint.measureText(getName());
			float bottom = py - arrow.getIntrinsicHeight();
			return new float[] {px - width / 2, bottom - buttonSize - 2 * padding, px + width / 2, bottom};
		}

		@Override
		public void draw(Canvas canvas, float px, float py) {
			float[] b = body(px, py);
			background.setBounds(Math.round(b[0]), Math.round(b[1]), Math.round(b[2]), Math.round(b[3]));
			background.draw(canvas);
			int aw = arrow.getIntrinsicWidth();
			arrow.setBounds(Math.round(px - aw / 2f), Math.round(b[3]), Math.round(px + aw / 2f), Math.round(py));
			arrow.draw(canvas);
			int top = Math.round(b[1] + padding);
			int size = Math.round(buttonSize);
			int left = Math.round(b[0] + padding);
			leftIcon.setBounds(left, top, left + size, top + size);
			leftIcon.draw(canvas);
			int right = Math.round(b[2] - padding);
			rightIcon.setBounds(right - size, top, right, top + size);
			rightIcon.draw(canvas);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			canvas.drawText(getName(), px, (b[1] + b[3]) / 2 - (fm.ascent + fm.descent) / 2, textPaint);
		}

		/** A tap on a button presses it; any tap on the body counts as a hit. */
		@Override
		public boolean hitCheck(float clickX, float clickY, float anchorPx, float anchorPy, boolean transformXY) {
			float[] b = body(anchorPx, anchorPy);
			if (clickX < b[0] || clickX > b[2] || clickY < b[1] || clickY > b[3]) return false;
			final MapObjectInfo moi = shown;
			final boolean left = clickX < b[0] + buttonSize + 1.5f * padding;
			final boolean right = clickX > b[2] - buttonSize - 1.5f * padding;
			if (moi != null && (left || right)) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						PopupListener listener = selectionManager.getPopupListener();
						if (listener == null) return;
						if (left) {
							listener.onLeftPressed(moi);
						} else {
							listener.onRightPressed(moi);
						}
					}
				});
			}
			return true;
		}
	}
}
