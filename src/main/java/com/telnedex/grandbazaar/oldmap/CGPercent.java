/*
 * Mutable pair of double x and y values with public fields.
 */
package com.telnedex.grandbazaar.oldmap;

public class CGPercent {
	public double x;
	public double y;

	public CGPercent(double x, double y) {
		this.x = x;
		this.y = y;
	}

}
