package com.bradeto.mapapi.shape;

/**
 * A rotated rectangle in map units: its centre, width, height and angle in radians. Labels are
 * fitted into one.
 */
public class RotRect {
    private final float centerX;
    private final float centerY;
    private final float width;
    private final float height;
    private final float angleRad;

    public RotRect(float centerX, float centerY, float width, float height, float angleRad) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.angleRad = angleRad;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getAngleRad() {
        return angleRad;
    }
}
