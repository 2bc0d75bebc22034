/*
 * Holds fixed data for one floor's map bitmap: name and id, image file, geographic anchor, pixel
 * offset, orientation, scale in pixels per metre and pixel extents. The fields are public and
 * final and are also exposed through getters. toString lists every field on its own line.
 */
package com.telnedex.grandbazaar.oldmap;

import com.galtanor.slutilities.type.SLCoordinate2D;

public class FloorInfo {
	public final String floorName;
	public final Integer floorId;
	public final String bitmapFilename;
	public final SLCoordinate2D bitmapLocation;
	public final CGPoint bitmapOffset;
	public final double bitmapOrientation;
	/**
	 * Converts metres to bitmap pixels; at 20, a 5 metre span covers 100 pixels.
	 */
	public final double pixelsPerMeter;
	public final double xMaxPixels;
	public final double yMaxPixels;

	public FloorInfo(String floorName, Integer floorId, String bitmapFilename, SLCoordinate2D bitmapLocation,
			CGPoint bitmapOffset, double bitmapOrientation, double pixelsPerMeter, double xMaxPixels, double yMaxPixels) {
		this.floorName = floorName;
		this.floorId = floorId;
		this.bitmapFilename = bitmapFilename;
		this.bitmapLocation = bitmapLocation;
		this.bitmapOffset = bitmapOffset;
		this.bitmapOrientation = bitmapOrientation;
		this.pixelsPerMeter = pixelsPerMeter;
		this.xMaxPixels = xMaxPixels;
		this.yMaxPixels = yMaxPixels;
	}

	public String toString() {
		// Each field goes on its own "name: value" line, and null fields print as "null".
		String info = "FloorInfo:\n";
		info = info + "floorName: " + floorName + "\n";
		info = info + "floorId: " + floorId + "\n";
		info = info + "bitmapFilename: " + bitmapFilename + "\n";
		info = info + "bitmapLocation: " + bitmapLocation + "\n";
		info = info + "bitmapOffset: " + bitmapOffset + "\n";
		info = info + "bitmapOrientation: " + bitmapOrientation + "\n";
		info = info + "pixelsPerMeter: " + pixelsPerMeter + "\n";
		info = info + "xMaxPixels: " + xMaxPixels + "\n";
		info = info + "yMaxPixels: " + yMaxPixels + "\n";
		return info;
	}

    public String getFloorName() {
        return floorName;
    }

    /**
     * Unboxes the Integer field, so a floor built with a null id throws NullPointerException here.
     */
    public int getFloorId() {
        return floorId;
    }

    public String getBitmapFilename() {
        return bitmapFilename;
    }

    public SLCoordinate2D getBitmapLocation() {
        return bitmapLocation;
    }

    public double getBitmapOrientation() {
        return bitmapOrientation;
    }

    public CGPoint getBitmapOffset() {
        return bitmapOffset;
    }

    public double getPixelsPerMeter() {
        return pixelsPerMeter;
    }

    public double getxMaxPixels() {
        return xMaxPixels;
    }

    public double getyMaxPixels() {
        return yMaxPixels;
    }
}
