package com.bradeto.mapapi.data;

/**
 * Hears a MapTheme become ready, each theme that arrives, and theme request failures.
 */
public interface MapThemeListener {
    void onMapThemeLoaded(MapTheme mapTheme);

    void onThemeLoaded(Theme theme);

    void onThemeError(int statusCode);
}
