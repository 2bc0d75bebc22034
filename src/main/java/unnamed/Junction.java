package unnamed;

/**
 * One link of a level's path network, a straight segment between two nodes.
 */
public final class Junction {
	final LinkId id;
	private final GraphNode fromNode;
	private final GraphNode toNode;
	private final double width;
	/** set by Environment when one of its nodes ends in no other link */
	boolean deadEnd;

	public Junction(LinkId id, GraphNode fromNode, GraphNode toNode, double width) {
		this.id = id;
		this.fromNode = fromNode;
		this.toNode = toNode;
		this.width = width;
	}

	public double getLength() {
		return fromNode.point.distanceTo(toNode.point);
	}

	public double getTotalLength() {
		return getLength();
	}

	public GraphNode getFromNode() {
		return fromNode;
	}

	public GraphNode getToNode() {
		return toNode;
	}

	/**
	 * The bearing from the from-node to the to-node in the plane's frame, radians clockwise from
	 * its y axis.
	 */
	public double heading() {
		return Math.atan2(toNode.point.getX() - fromNode.point.getX(), toNode.point.getY() - fromNode.point.getY());
	}

	/**
	 * The distance of a position on the link from its nearer end.
	 */
	public double distanceFactor(double position) {
		return Math.min(position, getLength() - position);
	}

	public double width() {
		return width;
	}

	/**
	 * The jump across the crossing at either end: half the walkway's width.
	 */
	public double offset() {
		return width / 2.0;
	}

	GraphPoint pointAt(double offset) {
		double f = offset / getLength();
		return new GraphPoint(fromNode.point.getX() + f * (toNode.point.getX() - fromNode.point.getX()),
				fromNode.point.getY() + f * (toNode.point.getY() - fromNode.point.getY()));
	}

	/**
	 * The offset of the point on the link nearest to p.
	 */
	double offsetOf(GraphPoint p) {
		double dx = toNode.point.getX() - fromNode.point.getX();
		double dy = toNode.point.getY() - fromNode.point.getY();
		double t = ((p.getX() - fromNode.point.getX()) * dx + (p.getY() - fromNode.point.getY()) * dy) / (dx * dx + dy * dy);
		return Math.max(0.0, Math.min(1.0, t)) * getLength();
	}
}
