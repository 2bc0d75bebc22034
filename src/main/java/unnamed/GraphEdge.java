package unnamed;

/**
 * A weighted edge of the path graph, passable in both directions.
 */
public final class GraphEdge {
	public final String id;
	public final GraphNode from;
	public final GraphNode to;
	public final double weight;

	public GraphEdge(String id, GraphNode from, GraphNode to, double weight) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.weight = weight;
	}
}
