package unnamed;

/**
 * Base of the synchronous requests that run on a worker thread.
 */
public abstract class NetworkTask {

	protected NetworkTask() {
	}
}
