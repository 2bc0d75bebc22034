/*
 * Builds one drawing from its server object: id, size, map type names, geo-reference and levels,
 * each level given a back-reference to this drawing. Any missing key or wrong type throws out of
 * the constructor, so a drawing is either whole or not made at all. The lists are handed out
 * read-only, and the theme is the one field that can change after parsing.
 */
package com.bradeto.mapapi.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One map of a community: its size in map units, its map types, its geo-reference and its levels
 * in floor order.
 */
public class Drawing {
    private final Community community;
    private final int id;
    private final int width;
    private final int height;
    private final List<MapTypeInfo> mapTypes = new ArrayList<MapTypeInfo>();
    private final List<DrawingLevel> levels = new ArrayList<DrawingLevel>();
    private final GeoReference geoReference;
    /**
     * Volatile so that a theme set on one thread is seen by readers on other threads without a
     * lock.
     */
    private volatile MapTheme mapTheme;

    Drawing(JsonObject o, Community community) {
        this.community = community;
        id = o.get("id").getAsInt();
        width = o.get("width").getAsInt();
        height = o.get("height").getAsInt();
        // Each map type entry is a plain string, so a non-string entry throws here.
        for (JsonElement t : o.getAsJsonArray("mapTypes")) {
            mapTypes.add(new MapTypeInfo(t.getAsString()));
        }
        geoReference = new GeoReference(o.getAsJsonObject("geoReference"));
        // Levels keep the array's order, and getLevels reports that order as floor order;
        // MapData.openCommunity opens index 0 first.
        for (JsonElement l : o.getAsJsonArray("levels")) {
            levels.add(new DrawingLevel(l.getAsJsonObject(), this));
        }
    }

    public Community getCommunity() {
        return community;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<MapTypeInfo> getMapTypes() {
        return Collections.unmodifiableList(mapTypes);
    }

    /** @return the levels in floor order: index = floor - 1 */
    public List<DrawingLevel> getLevels() {
        return Collections.unmodifiableList(levels);
    }

    /**
     * Looks the level up by its server id, not by list index, so id 7 may sit at any index. An
     * unknown id returns null, which MapData.synchLevelData treats as nothing to switch to.
     */
    public DrawingLevel getLevel(int levelId) {
        for (DrawingLevel l : levels) {
            if (l.getLevelId() == levelId) return l;
        }
        return null;
    }

    public GeoReference getGeoReference() {
        return geoReference;
    }

    /** @return null until MapThemeManager.loadDrawingTheme has given it one */
    public MapTheme getMapTheme() {
        return mapTheme;
    }

    public void setMapTheme(MapTheme mapTheme) {
        this.mapTheme = mapTheme;
    }
}
