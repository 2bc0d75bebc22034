/*
 * Immutable path-graph node that pairs an int id with a name and a plane point.
 */
package unnamed;

/**
 * A node of the path graph.
 */
public final class GraphNode {
	private final int id;
	public final String name;
	public final GraphPoint point;

	public GraphNode(int id, String name, GraphPoint point) {
		this.id = id;
		this.name = name;
		this.point = point;
	}

	/**
	 * Boxes the primitive id into an Integer.
	 */
	public Integer getId() {
		return id;
	}

	@Override
	public String toString() {
		// Prints only the name, so unnamed nodes print as null.
		return name;
	}
}
