/*
 * Turns one theme document from the map server into its map type and three name-keyed tables:
 * styles, icons and marker icons. The constructor fills every table once, and the getters return
 * null for any name the document did not hold.
 */
package com.bradeto.mapapi.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One theme from the map server for one map type: styles, icons and marker icons by name.
 */
public class Theme {
    private final String mapType;
    private final Map<String, MStyle> styles = new HashMap<String, MStyle>();
    private final Map<String, MIcon> icons = new HashMap<String, MIcon>();
    private final Map<String, MarkerIcon> markers = new HashMap<String, MarkerIcon>();

    /** Parses the server's theme document; a missing part throws. */
    public Theme(JsonObject o) {
        mapType = o.get("mapType").getAsString();
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("styles").entrySet()) {
            styles.put(e.getKey(), MStyle.parse(e.getValue().getAsJsonObject()));
        }
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("icons").entrySet()) {
            JsonObject i = e.getValue().getAsJsonObject();
            icons.put(e.getKey(), new MIcon(i.get("image").getAsString(), i.get("width").getAsFloat(), i.get("height").getAsFloat()));
        }
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("markers").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            // Markers are built from an image name, so each starts unloaded and draws nothing
            // until AnchoredDrawable.loadImage has fetched that image; the anchor is in image
            // pixels from the top-left.
            markers.put(e.getKey(), new MarkerIcon(m.get("image").getAsString(), m.get("anchorX").getAsFloat(), m.get("anchorY").getAsFloat()));
        }
    }

    public String getMapType() {
        return mapType;
    }

    public MStyle getStyle(String name) {
        return styles.get(name);
    }

    public MIcon getIcon(String name) {
        return icons.get(name);
    }

    public MarkerIcon getMarkerIcon(String name) {
        // Each call returns the same MarkerIcon object, so once its image is fetched, every marker
        // of that name shares it.
        return markers.get(name);
    }
}
