package com.bradeto.mapapi.data;

import com.bradeto.mapapi.render.AnchoredDrawable;

/**
 * A point annotation: a location, a name, the theme's default marker or a custom icon, and a
 * detail object. A new location stays pending until MapData.synchMarkerData applies it.
 */
public class MarkerOverlay extends Annotation {
    /** The theme marker of markers without a custom icon. */
    public static final String DEFAULT_MARKER = "Default Marker";
    /** The theme marker of the user's position. */
    public static final String LOCATION_MARKER = "Location Marker";

    private volatile PointReference pendingLocation;
    private volatile PointReference location;
    private volatile MarkerIcon customIcon;
    private volatile String themeMarker = DEFAULT_MARKER;
    private volatile AnchoredDrawable drawable;
    private volatile boolean clickable = true;

    public void setLocation(PointReference location) {
        pendingLocation = location;
        changed();
    }

    public PointReference getPendingLocation() {
        return pendingLocation;
    }

    public PointReference getLocation() {
        return location;
    }

    void applyLocation() {
        location = pendingLocation;
    }

    /** Shows the theme's default marker. */
    public void setImageDefault() {
        setThemeMarker(DEFAULT_MARKER);
    }

    /** Shows the theme marker of that name. */
    public void setThemeMarker(String markerName) {
        themeMarker = markerName;
        customIcon = null;
        drawable = null;
        changed();
    }

    public void setImageCustom(MarkerIcon icon) {
        customIcon = icon;
        drawable = icon;
        changed();
    }

    /** @return the icon to draw, null until loadDrawable has found one */
    public AnchoredDrawable getDrawable() {
        return drawable;
    }

    public AnchoredDrawable loadDrawable(MapTheme mapTheme) {
        AnchoredDrawable d = customIcon;
        if (d == null) d = mapTheme.getMarker(themeMarker);
        drawable = d;
        return d;
    }

    /** @return map x, y on that level, or null when the marker is on another level */
    public float[] getMarkerXY(DrawingLevel level) {
        PointReference p = location;
        if (p == null || (p.getLevelId() != PointReference.NO_LEVEL && p.getLevelId() != level.getLevelId())) return null;
        return p.getXY(level);
    }

    /** A click handler takes its own clicks, so they reach no MapClickedListener. */
    public boolean isClickHandler() {
        return false;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
