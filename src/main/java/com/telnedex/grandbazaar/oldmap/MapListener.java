/*
 * Callback that receives a double tap's image coordinates and event time.
 */
package com.telnedex.grandbazaar.oldmap;

public interface MapListener {
	public void receivedDoubleTapCoord(float x, float y, long time);
}
