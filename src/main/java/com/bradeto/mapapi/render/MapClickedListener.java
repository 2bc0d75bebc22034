package com.bradeto.mapapi.render;

import com.bradeto.mapapi.data.MapObjectInfo;

/**
 * Hears taps on the map. It is called on the render thread with the tap in map units and the
 * object that was hit, or null when the tap hit nothing.
 */
public interface MapClickedListener {
	void onMapClicked(float mapX, float mapY, MapObjectInfo moi);
}
