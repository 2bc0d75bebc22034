package com.bradeto.mapapi.data;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.gson.JsonObject;

/**
 * How a geometry is painted: its body fill, its border and its label text.
 */
public class MStyle {
    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MStyle(int bodyColor, int borderColor, float borderWidth, int textColor) {
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setColor(bodyColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A theme style: colours as "#rrggbb" or "#aarrggbb" strings. */
    static MStyle parse(JsonObject o) {
        return new MStyle(Color.parseColor(o.get("body").getAsString()), Color.parseColor(o.get("border").getAsString()),
                o.get("borderWidth").getAsFloat(), Color.parseColor(o.get("text").getAsString()));
    }

    public Paint getBodyPaint() {
        return bodyPaint;
    }

    /** A border of width 0 is not drawn. */
    public Paint getBorderPaint() {
        return borderPaint.getStrokeWidth() > 0 ? borderPaint : null;
    }

    public Paint getTextPaint() {
        return textPaint;
    }
}
