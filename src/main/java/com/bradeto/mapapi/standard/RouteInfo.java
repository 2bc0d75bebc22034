package com.bradeto.mapapi.standard;

import com.bradeto.mapapi.data.PointReference;

/**
 * A route between a start and an end: the path in map units on its level and its length.
 */
public class RouteInfo {

	/** One end of a route: a point and an optional label. */
	public static class RouteLocation {
		private PointReference point;
		private String label;

		public RouteLocation() {
		}

		public void setPoint(PointReference point) {
			this.point = point;
		}

		public PointReference getPoint() {
			return point;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	private final RouteLocation start;
	private final RouteLocation end;
	private int levelId;
	private float[] path;
	private float length;

	RouteInfo(RouteLocation start, RouteLocation end) {
		this.start = start;
		this.end = end;
	}

	void setPath(int levelId, float[] path) {
		this.levelId = levelId;
		this.path = path;
		length = 0;
		for (int k = 2; k + 1 < path.length; k += 2) {
			length += (float) Math.hypot(path[k] - path[k - 2], path[k + 1] - path[k - 1]);
		}
	}

	public RouteLocation getStart() {
		return start;
	}

	public RouteLocation getEnd() {
		return end;
	}

	public int getLevelId() {
		return levelId;
	}

	/** @return x0, y0, x1, y1... from start to end, null until found */
	public float[] getPath() {
		return path;
	}

	/** @return the path's length in map units */
	public float getLength() {
		return length;
	}
}
