package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The graph of one shortest path search with its start and end. It keeps the very collections it
 * is given, so what is added through nodes and edges lands in them.
 */
public final class ShortestPathSearch {
	public final Map<Integer, GraphNode> nodes;
	public final List<GraphEdge> edges;
	public GraphNode startNode;
	public GraphNode startExitNode;
	public GraphNode endNode;
	public GraphNode endExitNode;
	public PathPoint startPoint;
	public PathPoint endPoint;

	public ShortestPathSearch(Map<Integer, GraphNode> nodes, List<GraphEdge> edges) {
		this.nodes = nodes;
		this.edges = edges;
	}
}
