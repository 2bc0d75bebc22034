package com.bradeto.mapapi.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One floor of a drawing: its geometry in draw order once loaded, the walkway path network, the
 * marker overlays and geometry inlays that MapData.synchMarkerData puts on it.
 */
public class DrawingLevel {
    private final Drawing drawing;
    private final int levelId;
    private volatile boolean loaded;
    boolean requested;
    private volatile List<GeometryItem> geometry = Collections.emptyList();
    private volatile List<float[]> pathNodes = Collections.emptyList();
    private volatile List<int[]> pathEdges = Collections.emptyList();
    private volatile List<MarkerOverlay> markerOverlays = Collections.emptyList();
    private volatile Map<Integer, GeometryInlay> inlays = Collections.emptyMap();
    private volatile int inlayVersion;

    DrawingLevel(JsonObject o, Drawing drawing) {
        this.drawing = drawing;
        levelId = o.get("id").getAsInt();
    }

    /** Takes the server's level geometry document; a missing part throws. */
    void loadGeometry(JsonObject o) {
        List<GeometryItem> items = new ArrayList<GeometryItem>();
        for (JsonElement g : o.getAsJsonArray("geometry")) items.add(new GeometryItem(g.getAsJsonObject()));
        List<float[]> nodes = new ArrayList<float[]>();
        List<int[]> edges = new ArrayList<int[]>();
        JsonObject paths = o.getAsJsonObject("paths");
        if (paths != null) {
            for (JsonElement n : paths.getAsJsonArray("nodes")) {
                JsonArray a = n.getAsJsonArray();
                nodes.add(new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat()});
            }
            for (JsonElement e : paths.getAsJsonArray("edges")) {
                JsonArray a = e.getAsJsonArray();
                edges.add(new int[] {a.get(0).getAsInt(), a.get(1).getAsInt()});
            }
        }
        geometry = Collections.unmodifiableList(items);
        pathNodes = Collections.unmodifiableList(nodes);
        pathEdges = Collections.unmodifiableList(edges);
        loaded = true;
    }

    public Drawing getDrawing() {
        return drawing;
    }

    public int getLevelId() {
        return levelId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** @return the geometry items in draw order, bottom first */
    public List<GeometryItem> getGeometry() {
        return geometry;
    }

    public GeometryItem getGeometry(int id) {
        for (GeometryItem g : geometry) {
            if (g.getId() == id) return g;
        }
        return null;
    }

    /** @return walkway nodes as map x, y */
    public List<float[]> getPathNodes() {
        return pathNodes;
    }

    /** @return walkway edges as pairs of indexes into getPathNodes */
    public List<int[]> getPathEdges() {
        return pathEdges;
    }

    /** Changed only by MapData.synchMarkerData, on the render thread. */
    public List<MarkerOverlay> getMarkerOverlays() {
        return markerOverlays;
    }

    void setMarkerOverlays(List<MarkerOverlay> list) {
        markerOverlays = Collections.unmodifiableList(list);
    }

    void setInlays(Map<Integer, GeometryInlay> map) {
        if (!map.equals(inlays)) {
            inlays = Collections.unmodifiableMap(new HashMap<Integer, GeometryInlay>(map));
            inlayVersion++;
        }
    }

    /** Grows each time the set of inlays on this level changes, so painted tiles know they are stale. */
    public int getInlayVersion() {
        return inlayVersion;
    }

    /** @return an inlay's override style for that geometry, else the theme's style of its name */
    public MStyle getGeometryStyle(GeometryItem item, MapTheme mapTheme) {
        GeometryInlay inlay = inlays.get(item.getId());
        if (inlay != null && inlay.getOverrideStyle() != null) return inlay.getOverrideStyle();
        return mapTheme.getStyle(item.getStyleName());
    }

    public float[] latLonToXY(double lat, double lon) {
        return drawing.getGeoReference().toXY(lat, lon);
    }

    /**
     * @return the topmost geometry at map x, y (only clickable ones when forClick), with the detail
     * of the inlay on it; null when nothing is hit
     */
    public MapObjectInfo geometryHitCheck(float mapX, float mapY, boolean forClick) {
        List<GeometryItem> items = geometry;
        for (int i = items.size() - 1; i >= 0; i--) {
            GeometryItem g = items.get(i);
            if (forClick && !g.isClickable()) continue;
            if (g.contains(mapX, mapY)) {
                MapObjectInfo moi = new MapObjectInfo();
                moi.loadGeometry(g, this, inlays.get(g.getId()), mapX, mapY);
                return moi;
            }
        }
        return null;
    }
}
