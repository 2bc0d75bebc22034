package com.bradeto.mapapi.render;

import android.graphics.Bitmap;

import com.bradeto.mapapi.data.DrawingLevel;

/**
 * One 400 x 400 pixel tile of a level at one static zoom scale. Tile (i, j) covers the tile-space
 * pixels i * 400 .. (i + 1) * 400 and j * 400 .. (j + 1) * 400.
 */
class MapTile {

	final DrawingLevel level;
	final int tileX;
	final int tileY;
	final float scale;

	/** The render thread's draw cycle in which this tile was last drawn */
	int lastDrawCycle;

	/** The tile manager's paint generation the image shows; valid while it equals the current one */
	volatile int generation = -1;
	/** The level's inlay version the image shows */
	volatile int inlayVersion = -1;
	volatile Bitmap image;
	volatile boolean queued;
	private final TileManager owner;

	MapTile(TileManager owner, DrawingLevel level, int tileX, int tileY, float scale) {
		this.owner = owner;
		this.level = level;
		this.tileX = tileX;
		this.tileY = tileY;
		this.scale = scale;
	}

	boolean isValid() {
		return image != null && generation == owner.getGeneration() && inlayVersion == level.getInlayVersion();
	}

	boolean isDrawn() {
		return image != null;
	}

	int getTileX() {
		return tileX;
	}

	int getTileY() {
		return tileY;
	}

	Bitmap getImage() {
		return image;
	}
}
