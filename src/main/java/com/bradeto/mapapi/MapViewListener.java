package com.bradeto.mapapi;

import com.bradeto.mapapi.render.BradetoMapView;

/**
 * A part that follows the map view BradetoManager holds; null means the view is detached.
 */
public interface MapViewListener {
    void setMapView(BradetoMapView view);
}
