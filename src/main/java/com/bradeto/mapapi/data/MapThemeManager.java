package com.bradeto.mapapi.data;

import com.bradeto.mapapi.BradetoManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gives each drawing a MapTheme and requests one Theme per map type for it from the map server;
 * redraws when the set is ready and passes theme events on to its listeners.
 */
public class MapThemeManager implements MapThemeListener {
    private final BradetoManager manager;
    private final CopyOnWriteArrayList<MapThemeListener> listeners = new CopyOnWriteArrayList<MapThemeListener>();

    public MapThemeManager(BradetoManager manager) {
        this.manager = manager;
    }

    public void addThemeListener(MapThemeListener listener) {
        listeners.addIfAbsent(listener);
    }

    /** Does nothing for a drawing that already has a theme. */
    public synchronized void loadDrawingTheme(Drawing drawing) {
        if (drawing.getMapTheme() != null) return;
        MapTheme mapTheme = new MapTheme(drawing.getMapTypes());
        mapTheme.setMapThemeListener(this);
        drawing.setMapTheme(mapTheme);
        for (MapTypeInfo type : drawing.getMapTypes()) {
            manager.getDataStore().requestTheme(type.mapType, mapTheme);
        }
    }

    @Override
    public void onMapThemeLoaded(MapTheme mapTheme) {
        manager.redrawMap();
        for (MapThemeListener l : listeners) l.onMapThemeLoaded(mapTheme);
    }

    @Override
    public void onThemeLoaded(Theme theme) {
        for (MapThemeListener l : listeners) l.onThemeLoaded(theme);
    }

    @Override
    public void onThemeError(int statusCode) {
        for (MapThemeListener l : listeners) l.onThemeError(statusCode);
    }
}
