package com.bradeto.mapapi.standard;

import com.bradeto.mapapi.data.PointReference;

/**
 * A route between a start and an end: the path in map units on its level.
 */
public class RouteInfo {

	/** One end of a route. */
	public static class RouteLocation {
		private PointReference point;

		public void setPoint(PointReference point) {
			this.point = point;
		}

		public PointReference getPoint() {
			return point;
		}
	}

	private final RouteLocation start;
	private final RouteLocation end;
	private int levelId;
	private float[] path;

	RouteInfo(RouteLocation start, RouteLocation end) {
		this.start = start;
		this.end = end;
	}

	void setPath(int levelId, float[] path) {
		this.levelId = levelId;
		this.path = path;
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
}
