package com.bradeto.mapapi.store;

import com.bradeto.mapapi.data.Theme;

/**
 * Receives a theme requested through DataStore, or the BradetoErrors code of its failure.
 */
public interface ThemeDataListener {
    void onThemeLoaded(Theme theme);

    void onThemeError(int statusCode);
}
