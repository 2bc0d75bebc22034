package unnamed;

/**
 * What the location manager is doing: loading its map, with a start request pending or not, idle,
 * running the engine or replaying a mockup.
 */
public enum NavigationState {
	LOADING,
	LOADING_NAVIGATION_TO_BE_STARTED,
	LOADING_MOCKUP_TO_BE_STARTED,
	IDLE,
	NAVIGATION_STARTED,
	MOCKUP_STARTED;

	public boolean isMockupRunning() {
		return this == MOCKUP_STARTED;
	}

	/**
	 * True when a mockup may start now: after loading, with or without a pending request.
	 */
	public boolean isMockupRequested() {
		return this == LOADING_MOCKUP_TO_BE_STARTED || this == IDLE;
	}
}
