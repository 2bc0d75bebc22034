/*
 * Finds shortest routes on an undirected weighted graph with Dijkstra's algorithm. The constructor
 * indexes every edge under both of its end nodes. setStartNode must be called before findPath,
 * which searches from that start until it pops the end node, then rebuilds the route from the
 * predecessor map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Dijkstra's shortest path over weighted edges, each passable in both directions.
 */
public final class PathFinder {
	private final Map<GraphNode, List<GraphEdge>> edgesAt = new HashMap<GraphNode, List<GraphEdge>>();
	private GraphNode start;

	public PathFinder(List<GraphEdge> edges) {
		for (GraphEdge edge : edges) {
			edgesOf(edge.from).add(edge);
			edgesOf(edge.to).add(edge);
		}
	}

	private List<GraphEdge> edgesOf(GraphNode node) {
		List<GraphEdge> list = edgesAt.get(node);
		if (list == null) {
			list = new ArrayList<GraphEdge>();
			edgesAt.put(node, list);
		}
		return list;
	}

	public void setStartNode(GraphNode start) {
		this.start = start;
	}

	/**
	 * @return the nodes from the start node to end, or null when end cannot be reached
	 */
	public List<GraphNode> findPath(GraphNode end) {
		final Map<GraphNode, Double> distance = new HashMap<GraphNode, Double>();
		Map<GraphNode, GraphNode> previous = new HashMap<GraphNode, GraphNode>();
		PriorityQueue<Entry> queue = new PriorityQueue<Entry>();
		distance.put(start, 0.0);
		queue.add(new Entry(start, 0.0));
		while (!queue.isEmpty()) {
			Entry entry = queue.poll();
			GraphNode node = entry.node;
			double d = entry.distance;
			// The queue has no decrease-key, so a node can be queued several times, and only the
			// entry matching its best distance is expanded. With edges A-B 2, B-C 3 and A-C 6, C
			// is queued at 6, then at 5 via B, and the entry at 6 is skipped later.
			if (d > distance.get(node)) {
				continue; // an outdated entry
			}
			// The end node is matched by identity, not by equals.
			if (node == end) {
				List<GraphNode> path = new ArrayList<GraphNode>();
				for (GraphNode n = end; n != null; n = previous.get(n)) {
					path.add(n);
				}
				Collections.reverse(path);
				return path;
			}
			List<GraphEdge> edges = edgesAt.get(node);
			// A node that lies on no edge, such as a start node missing from the edge list, has
			// nothing to expand.
			if (edges == null) {
				continue;
			}
			for (GraphEdge edge : edges) {
				GraphNode next = edge.from == node ? edge.to : edge.from;
				double nd = d + edge.weight;
				Double known = distance.get(next);
				if (known == null || nd < known) {
					distance.put(next, nd);
					previous.put(next, node);
					queue.add(new Entry(next, nd));
				}
			}
		}
		return null;
	}

	private static final class Entry implements Comparable<Entry> {
		final GraphNode node;
		final double distance;

		Entry(GraphNode node, double distance) {
			this.node = node;
			this.distance = distance;
		}

		@Override
		public int compareTo(Entry other) {
			return Double.compare(distance, other.distance);
		}
	}
}
