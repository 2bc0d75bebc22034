package com.bradeto.mapapi.standard;

import android.os.Handler;
import android.os.Looper;

import com.bradeto.mapapi.BradetoErrors;
import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.Annotation;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.bradeto.mapapi.data.PointReference;

import java.util.Arrays;
import java.util.List;

/**
 * Finds a route between a start and an end over the level's walkway network and draws it as a
 * line in the map's tiles. Each end joins the network at the nearest point of a walkway; an end
 * outside the drawing, or on a level without walkways, gives an error.
 */
public class RouteManager {

	/** Hears the result of requestRoute, on the main thread. */
	public interface RouteCallback {
		void onRouteCompleted(RouteInfo routeInfo);

		void onRouteError(RouteInfo routeInfo, int error);
	}

	private BradetoManager manager;
	private volatile RouteInfo.RouteLocation start;
	private volatile RouteInfo.RouteLocation end;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void connect(BradetoManager manager) {
		this.manager = manager;
	}

	public void addStart(RouteInfo.RouteLocation location) {
		start = location;
	}

	public void addEnd(RouteInfo.RouteLocation location) {
		end = location;
	}

	public void clearStart() {
		start = null;
	}

	public void clearEnd() {
		end = null;
	}

	public boolean routeReady() {
		return start != null && end != null;
	}

	public void setStartFromCurrentLocation(String label) {
		start = currentLocation(label);
	}

	public void setEndFromCurrentLocation(String label) {
		end = currentLocation(label);
	}

	/** Removes the route line. */
	public void clearRoute() {
		manager.getTileManager().clearRoutes();
	}

	/** The user's position, as the dot in the location layer shows it. */
	private RouteInfo.RouteLocation currentLocation(String label) {
		for (AnnotationLayer layer : manager.getMapData().getLayerList()) {
			if (!BradetoLocationManager.LOCATION_LAYER.equals(layer.getName())) continue;
			for (Annotation a : layer.getAnnotations()) {
				if (a instanceof MarkerOverlay && ((MarkerOverlay) a).getPendingLocation() != null) {
					RouteInfo.RouteLocation location = new RouteInfo.RouteLocation();
					location.setPoint(((MarkerOverlay) a).getPendingLocation());
					location.setLabel(label);
					return location;
				}
			}
		}
		throw new IllegalStateException("no current location");
	}

	/**
	 * Computes the route on a worker thread, draws it and reports to the callback.
	 */
	public void requestRoute(final RouteCallback callback) {
		final RouteInfo info = new RouteInfo(start, end);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean found = findRoute(info);
				if (found) {
					manager.getTileManager().setRoute(info.getLevelId(), info.getPath());
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (found) {
							callback.onRouteCompleted(info);
						} else {
							callback.onRouteError(info, BradetoErrors.FAILED_REQUEST);
						}
					}
				});
			}
		}, "RouteManager").start();
	}

	private boolean findRoute(RouteInfo info) {
		DrawingLevel current = manager.getMapData().getCurrentLevel();
		if (current == null || info.getStart() == null || info.getEnd() == null) return false;
		PointReference from = info.getStart().getPoint();
		PointReference to = info.getEnd().getPoint();
		DrawingLevel level = levelOf(current, from);
		if (level == null || level != levelOf(current, to)) return false;
		float[] a = from.getXY(level);
		float[] b = to.getXY(level);
		if (!inside(level, a) || !inside(level, b)) return false;
		float[] path = shortestPath(level.getPathNodes(), level.getPathEdges(), a, b);
		if (path == null) return false;
		info.setPath(level.getLevelId(), path);
		return true;
	}

	private static DrawingLevel levelOf(DrawingLevel current, PointReference p) {
		if (p == null) return null;
		if (p.getLevelId() == PointReference.NO_LEVEL) return current;
		return current.getDrawing().getLevel(p.getLevelId());
	}

	private static boolean inside(DrawingLevel level, float[] xy) {
		return xy[0] >= 0 && xy[1] >= 0 && xy[0] <= level.getDrawing().getWidth() && xy[1] <= level.getDrawing().getHeight();
	}

	/**
	 * Dijkstra over the walkway graph, with a and b joined to the nearest point of their nearest
	 * edges.
	 *
	 * @return a, the walkway points, b as x0, y0, x1, y1...; null when they are not connected
	 */
	static float[] shortestPath(List<float[]> nodes, List<int[]> edges, float[] a, float[] b) {
		if (edges.isEmpty()) return null;
		int n = nodes.size();
		float[][] pos = new float[n + 2][];
		for (int k = 0; k < n; k++) pos[k] = nodes.get(k);
		int ea = nearestEdge(nodes, edges, a);
		int eb = nearestEdge(nodes, edges, b);
		pos[n] = project(nodes, edges.get(ea), a);
		pos[n + 1] = project(nodes, edges.get(eb), b);
		float[][] dist = new float[n + 2][n + 2];
		for (float[] row : dist) Arrays.fill(row, Float.POSITIVE_INFINITY);
		for (int[] e : edges) link(dist, pos, e[0], e[1]);
		link(dist, pos, n, edges.get(ea)[0]);
		link(dist, pos, n, edges.get(ea)[1]);
		link(dist, pos, n + 1, edges.get(eb)[0]);
		link(dist, pos, n + 1, edges.get(eb)[1]);
		if (ea == eb) link(dist, pos, n, n + 1);

		float[] best = new float[n + 2];
		int[] prev = new int[n + 2];
		boolean[] done = new boolean[n + 2];
		Arrays.fill(best, Float.POSITIVE_INFINITY);
		Arrays.fill(prev, -1);
		best[n] = 0;
		for (int round = 0; round < n + 2; round++) {
			int u = -1;
			for (int k = 0; k < n + 2; k++) {
				if (!done[k] && (u < 0 || best[k] < best[u])) u = k;
			}
			if (best[u] == Float.POSITIVE_INFINITY) break;
			done[u] = true;
			for (int v = 0; v < n + 2; v++) {
				if (best[u] + dist[u][v] < best[v]) {
					best[v] = best[u] + dist[u][v];
					prev[v] = u;
				}
			}
		}
		if (!done[n + 1]) return null;
		int count = 0;
		for (int v = n + 1; v >= 0; v = prev[v]) count++;
		float[] path = new float[(count + 2) * 2];
		path[0] = a[0];
		path[1] = a[1];
		int k = count;
		for (int v = n + 1; v >= 0; v = prev[v], k--) {
			path[k * 2] = pos[v][0];
			path[k * 2 + 1] = pos[v][1];
		}
		path[path.length - 2] = b[0];
		path[path.length - 1] = b[1];
		return path;
	}

	private static void link(float[][] dist, float[][] pos, int u, int v) {
		float d = (float) Math.hypot(pos[u][0] - pos[v][0], pos[u][1] - pos[v][1]);
		dist[u][v] = dist[v][u] = Math.min(dist[u][v], d);
	}

	private static int nearestEdge(List<float[]> nodes, List<int[]> edges, float[] p) {
		int best = 0;
		double bestDist = Double.MAX_VALUE;
		for (int k = 0; k < edges.size(); k++) {
			float[] q = project(nodes, edges.get(k), p);
			double d = Math.hypot(q[0] - p[0], q[1] - p[1]);
			if (d < bestDist) {
				bestDist = d;
				best = k;
			}
		}
		return best;
	}

	/** The point of the edge nearest p. */
	private static float[] project(List<float[]> nodes, int[] edge, float[] p) {
		float[] u = nodes.get(edge[0]);
		float[] v = nodes.get(edge[1]);
		float dx = v[0] - u[0];
		float dy = v[1] - u[1];
		float len2 = dx * dx + dy * dy;
		float t = len2 == 0 ? 0 : Math.max(0f, Math.min(1f, ((p[0] - u[0]) * dx + (p[1] - u[1]) * dy) / len2));
		return new float[] {u[0] + t * dx, u[1] + t * dy};
	}
}
