package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The weighted graph of a level's path network: its nodes by id and one edge per junction,
 * weighted by the junction's length.
 */
public final class GraphBuilder {
	public final Environment environment;
	public final Map<Integer, GraphNode> nodes = new HashMap<Integer, GraphNode>();
	public final List<GraphEdge> edges = new ArrayList<GraphEdge>();

	public GraphBuilder(Environment environment) {
		this.environment = environment;
		nodes.putAll(environment.nodes);
		for (Junction junction : environment.junctions.values()) {
			edges.add(new GraphEdge("Edge_" + edges.size(), junction.getFromNode(), junction.getToNode(), junction.getLength()));
		}
	}

	public static int maxNodeId(Map<Integer, GraphNode> nodes) {
		int max = 0;
		for (int id : nodes.keySet()) {
			max = Math.max(max, id);
		}
		return max;
	}
}
