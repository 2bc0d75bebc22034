package com.bradeto.mapapi.data;

/**
 * What a tap hit: a marker or a geometry, with its name, place and detail object.
 */
public class MapObjectInfo {
    /** The detail type code that holds the app's model object. */
    public static final int DETAIL_OBJECT = 6;

    private String name;
    private int levelId;
    private float x;
    private float y;
    private Object detailObject;

    /**
     * @param pending whether the marker's pending location is used instead of its applied one
     */
    public void loadMarkerOverlay(MarkerOverlay mo, DrawingLevel level, boolean pending) {
        name = mo.getName();
        levelId = level.getLevelId();
        PointReference p = pending ? mo.getPendingLocation() : mo.getLocation();
        if (p != null) {
            float[] xy = p.getXY(level);
            x = xy[0];
            y = xy[1];
        }
        detailObject = mo.getDetail(DETAIL_OBJECT);
    }

    void loadGeometry(GeometryItem g, DrawingLevel level, GeometryInlay inlay, float mapX, float mapY) {
        levelId = level.getLevelId();
        x = mapX;
        y = mapY;
        name = g.getLabelText();
        if (inlay != null) {
            if (inlay.getName() != null) name = inlay.getName();
            detailObject = inlay.getDetail(DETAIL_OBJECT);
        }
    }

    public String getName() {
        return name;
    }

    public int getLevelId() {
        return levelId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getDetailObject() {
        return detailObject;
    }
}
