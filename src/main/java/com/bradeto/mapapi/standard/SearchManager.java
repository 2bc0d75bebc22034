package com.bradeto.mapapi.standard;

/**
 * Search within the community. The app searches through its own service, so only the type is
 * used.
 */
public class SearchManager {
}
