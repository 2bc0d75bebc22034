package unnamed;

/**
 * Positioning modes: sub path, dead reckoning only, Wi-Fi only, and dead reckoning with Wi-Fi.
 */
public enum NavigationMode {
	SUBPATH,
	DR_ONLY,
	WIFI_ONLY,
	DR_WIFI
}
