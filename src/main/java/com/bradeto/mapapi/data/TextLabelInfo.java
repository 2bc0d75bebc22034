/*
 * Builds a text label sized to fit a rotated rectangle and draws it on a canvas. createTextLabel
 * measures the text at a density-scaled base size and keeps the smaller of the width and height
 * ratios so the text fits the area. renderLabel then limits that scale by the shared text scale
 * range and draws about the area centre.
 */
package com.bradeto.mapapi.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bradeto.mapapi.render.BradetoMapView;
import com.bradeto.mapapi.shape.RotRect;

class TextLabelInfo implements LabelInfo {

	public static int BASE_TEXT_SIZE_160DPI = 10;

	private float halfSymAngleDeg = 90.0f;	

	private String labelText;
	private float transX;
	private float transY;
	private float angleDegrees;
	private Paint textPaint;
	private float textScale;
	private float textX;
	private float textY;
	private float textSize;

	public static TextLabelInfo createTextLabel(String labelText, RotRect labelArea, Paint textPaint) {

		if (labelText == null || labelText.length() == 0) return null;

		TextLabelInfo ret = new TextLabelInfo();

		ret.labelText = labelText;
		ret.transX = labelArea.getCenterX();
		ret.transY = labelArea.getCenterY();
		ret.angleDegrees = (float) Math.toDegrees(labelArea.getAngleRad());

		ret.textPaint = textPaint;
		ret.textSize = BASE_TEXT_SIZE_160DPI * BradetoMapView.DENSITY_SCALE;
		textPaint.setTextSize(ret.textSize);
		Rect textBounds = new Rect();
		textPaint.getTextBounds(ret.labelText, 0, ret.labelText.length(), textBounds);
		// Text with empty bounds, such as only spaces, yields no label; this also keeps the
		// divisions below from dividing by zero.
		if (textBounds.height() == 0 || textBounds.width() == 0) {
			return null;
		}
		float xscale = labelArea.getWidth() / textBounds.width();
		float yscale = labelArea.getHeight() / textBounds.height();
		// Example: area 100 by 20, bounds 50 by 20, so xscale 2 and yscale 1, giving a scale of 1.
		ret.textScale = (xscale > yscale) ? yscale : xscale;

		ret.textX = 0f;
		ret.textY = textBounds.height()/2.0f;

		return ret;
	}

	@Override	
	public void renderLabel(Canvas canvas, float staticZoomScale, float biasAngleDeg) {

		float labelScale = textScale;
		// Example: scale 0.5 at zoom 1.2 gives 0.6, below the 0.8 minimum, so nothing is drawn; at
		// zoom 5 it gives 2.5, so labelScale becomes 0.4 to reach the 2.0 maximum.
		if ((labelScale * staticZoomScale) < MapTheme.TEXT_SCALE_MIN) return;
		if ((labelScale * staticZoomScale) > MapTheme.TEXT_SCALE_MAX) {
			labelScale = MapTheme.TEXT_SCALE_MAX / staticZoomScale; 
		}

		canvas.save();
		float angleDeg = angleDegrees;
		if (biasAngleDeg != 0f) {
			// flip the label by the symmetry angle until it reads upright under the bias rotation
			float effectiveAngleDeg = angleDeg + biasAngleDeg;
			// Example: angle 80 with bias 30 gives 110, so both drop by 180, to -100 and -70.
			while (effectiveAngleDeg > halfSymAngleDeg) {
				effectiveAngleDeg -= (halfSymAngleDeg * 2.0f);
				angleDeg -= (halfSymAngleDeg * 2.0f);
			}
			while (effectiveAngleDeg < -halfSymAngleDeg) {
				effectiveAngleDeg += (halfSymAngleDeg * 2.0f);
				angleDeg += (halfSymAngleDeg * 2.0f);
			}
		}
		canvas.translate(transX, transY);
		canvas.scale(labelScale, labelScale);
		canvas.rotate(angleDeg);
		canvas.drawText(labelText, textX, textY, textPaint);
		canvas.restore();
	}


}
