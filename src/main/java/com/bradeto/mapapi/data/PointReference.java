package com.bradeto.mapapi.data;

/**
 * A position that can be put on a drawing level as map x/y.
 */
public abstract class PointReference {
    /** The level id of a point that names no level. */
    public static final int NO_LEVEL = -1;

    protected final int levelId;

    protected PointReference(int levelId) {
        this.levelId = levelId;
    }

    public int getLevelId() {
        return levelId;
    }

    /**
     * @return map x, y of this point on the given level, whatever level the point names
     */
    public abstract float[] getXY(DrawingLevel level);
}
