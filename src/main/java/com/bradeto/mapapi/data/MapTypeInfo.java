package com.bradeto.mapapi.data;

/**
 * One map type of a drawing; the drawing's MapTheme holds one Theme for each.
 */
public class MapTypeInfo {
    public final String mapType;

    public MapTypeInfo(String mapType) {
        this.mapType = mapType;
    }
}
