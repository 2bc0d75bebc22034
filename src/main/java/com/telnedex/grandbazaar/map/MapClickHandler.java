package com.telnedex.grandbazaar.map;

import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.render.MapClickedListener;

/**
 * An instance of this class is used as a holder of the concrete custom listener for notifying of
 * clicks on the map.  It always delegates the notification to the current concrete listener, if
 * one was supplied, otherwise the event is consumed here.
 */
public class MapClickHandler
{
    /**
     * Null until setListener is called. It can be replaced or cleared at any time, and a click
     * goes to whichever listener is set at that moment.
     */
    private MapClickedListener listener;

    /**
     * Called to notify the app about a click at the given <map_x, map_y> coordinates on the map,
     * delegating to the current listener (if any).
     */
    public void onMapClicked(float map_x, float map_y, MapObjectInfo mapObjectInfo)
    {
        // With no listener the click is dropped without notice.
        if (listener != null)
        {
            listener.onMapClicked(map_x, map_y, mapObjectInfo);
        }
    }

    public MapClickedListener getListener()
    {
        return listener;
    }

    public void setListener(MapClickedListener listener)
    {
        this.listener = listener;
    }
}
