package com.bradeto.mapapi.data;

import android.graphics.Canvas;

/**
 * A label that draws itself into a tile canvas whose units are map units times the static zoom.
 */
public interface LabelInfo {
    void renderLabel(Canvas canvas, float staticZoomScale, float biasAngleDeg);
}
