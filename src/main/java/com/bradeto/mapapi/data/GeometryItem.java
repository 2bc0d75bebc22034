/*
 * Parses one polygon from its server object and works out its bounding box up front, so hit tests
 * can drop most points cheaply. The drawing path and the styled label are built lazily and cached;
 * the instance lock guards both caches.
 */
package com.bradeto.mapapi.data;

import android.graphics.Path;
import android.graphics.RectF;

import com.bradeto.mapapi.shape.RotRect;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * One polygon of a level's geometry in map units, with its id, style name, and optional label and
 * icon.
 */
public class GeometryItem {
    private final int id;
    private final String styleName;
    private final float[] outline;
    private final RectF bounds = new RectF();
    private final boolean clickable;
    private final String labelText;
    private final RotRect labelArea;
    private final String iconName;
    private final float iconX;
    private final float iconY;
    private Path path;
    private MStyle labelStyle;
    private LabelInfo label;

    /** Parses one item: id, style, outline as x0, y0, x1, y1..., optional clickable, label, icon. */
    GeometryItem(JsonObject o) {
        id = o.get("id").getAsInt();
        styleName = o.get("style").getAsString();
        JsonArray a = o.getAsJsonArray("outline");
        // The outline is a flat x, y list. An empty array throws when bounds are seeded, and an
        // odd length throws in the union loop when it reads outline[i + 1].
        outline = new float[a.size()];
        for (int i = 0; i < outline.length; i++) outline[i] = a.get(i).getAsFloat();
        bounds.set(outline[0], outline[1], outline[0], outline[1]);
        for (int i = 2; i < outline.length; i += 2) bounds.union(outline[i], outline[i + 1]);
        // An item with no clickable key counts as clickable; if the key is there it must be a
        // boolean.
        clickable = !o.has("clickable") || o.get("clickable").getAsBoolean();
        JsonObject l = o.getAsJsonObject("label");
        labelText = l == null ? null : l.get("text").getAsString();
        JsonArray b = l == null ? null : l.getAsJsonArray("box");
        // The box's five numbers go to RotRect in array order. A label with text but no box leaves
        // labelArea null, so getLabel returns null for it.
        labelArea = b == null ? null : new RotRect(b.get(0).getAsFloat(), b.get(1).getAsFloat(), b.get(2).getAsFloat(), b.get(3).getAsFloat(), b.get(4).getAsFloat());
        JsonObject i = o.getAsJsonObject("icon");
        iconName = i == null ? null : i.get("name").getAsString();
        // With no icon, the name is null and the position is 0, 0.
        iconX = i == null ? 0 : i.get("x").getAsFloat();
        iconY = i == null ? 0 : i.get("y").getAsFloat();
    }

    public int getId() {
        return id;
    }

    public String getStyleName() {
        return styleName;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getIconName() {
        return iconName;
    }

    public float getIconX() {
        return iconX;
    }

    public float getIconY() {
        return iconY;
    }

    /** @return the outline as a closed path in map units */
    public synchronized Path getPath() {
        // Built on the first call and then shared, so callers must not change the returned path.
        if (path == null) {
            path = new Path();
            path.moveTo(outline[0], outline[1]);
            for (int i = 2; i < outline.length; i += 2) path.lineTo(outline[i], outline[i + 1]);
            path.close();
        }
        return path;
    }

    /** @return the label drawn with the style's text colour, or null when it has none */
    public synchronized LabelInfo getLabel(MStyle style) {
        if (labelArea == null || style == null) return null;
        // The cache is keyed by style identity: passing the same MStyle again returns the cached
        // label, and any other style object rebuilds it. The Paint is copied, so later changes to
        // the style's paint do not reach the label.
        if (style != labelStyle) {
            labelStyle = style;
            label = TextLabelInfo.createTextLabel(labelText, labelArea, new android.graphics.Paint(style.getTextPaint()));
        }
        return label;
    }

    /** Even-odd point-in-polygon test. */
    public boolean contains(float x, float y) {
        if (!bounds.contains(x, y)) return false;
        boolean in = false;
        int n = outline.length;
        // j starts at the last vertex, so the first edge checked is the one that closes the
        // polygon. For a 10 by 10 square at the origin and the point 5, 5, only the edge from 10,
        // 10 to 10, 0 crosses y = 5 right of x, at x = 10, so in ends up true.
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float xi = outline[i], yi = outline[i + 1], xj = outline[j], yj = outline[j + 1];
            // The division only runs when the edge spans y, so yj - yi is never zero there.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }
}
