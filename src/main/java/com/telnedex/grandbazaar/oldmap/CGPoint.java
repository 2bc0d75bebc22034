package com.telnedex.grandbazaar.oldmap;

/**
 * Mutable point of doubles, in image pixels.
 */
public class CGPoint {
	public double x;
	public double y;

	public CGPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
