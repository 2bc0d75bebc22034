package com.bradeto.mapapi.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A venue from the map server: its id and drawings.
 */
public class Community {
    private final int id;
    private final List<Drawing> drawings = new ArrayList<Drawing>();

    /** Parses the server's community document; a missing part throws. */
    Community(JsonObject o) {
        id = o.get("id").getAsInt();
        for (JsonElement d : o.getAsJsonArray("drawings")) {
            drawings.add(new Drawing(d.getAsJsonObject(), this));
        }
    }

    public int getId() {
        return id;
    }

    public List<Drawing> getDrawings() {
        return Collections.unmodifiableList(drawings);
    }
}
