package com.bradeto.mapapi.data;

/**
 * A position in map units on a level.
 */
public class MapPoint extends PointReference {
    private final float x;
    private final float y;

    public MapPoint(float x, float y, int levelId) {
        super(levelId);
        this.x = x;
        this.y = y;
    }

    @Override
    public float[] getXY(DrawingLevel level) {
        return new float[] {x, y};
    }
}
