package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;

/**
 * A manager listener that is also told when the map's outline (its header) has been read.
 */
public interface IndoorLocationListener extends SLIndoorLocationManagerListener {

	void didFinishLoadingBuildingOutline();
}
