package unnamed;

/**
 * Answers where points lie on a level's path network and moves them along it, across its nodes.
 */
public final class PathQuery {
  private final Environment environment;

  PathQuery(final Environment environment) {
    this.environment = environment;
  }

  /**
   * Builds the state of a point given by its link and position.
   */
  public final class Builder {
    private final LinkId link;
    private double position;

    Builder(final LinkId link) {
      this.link = link;
    }

    public Builder atPosition(final double position) {
      this.position = position;
      return this;
    }

    public PathState build() {
      final Junction junction = environment.junctionById(link);
      final GraphNode node = position < junction.getLength() / 2.0 ? junction.getFromNode()
          : junction.getToNode();
      return new PathState(link, position, node.getId());
    }
  }

  public Builder onLink(final LinkId link) {
    return new Builder(link);
  }

  /**
   * The state of a point that lies beyond an end of its link, or null for a point on its link.
   */
  public PathState stateAt(final PathPoint point) {
    final double length = environment.junctionById(point.junctionId).getLength();
    if (point.offset >= 0.0 && point.offset <= length) {
      return null;
    }
    return onLink(point.junctionId).atPosition(point.offset).build();
  }

  /**
   * Moves a point by distance along its link (a negative distance towards the link's from-node).
   * What runs past an end node goes on along the node's other link that continues straightest;
   * at a dead end the point stops at the end. The result always lies on its link.
   */
  public PathPoint shift(final PathPoint point, final double distance) {
    Junction junction = environment.junctionById(point.junctionId);
    double position = point.offset + distance;
    while (position < 0.0 || position > junction.getLength()) {
      final boolean pastTo = position > junction.getLength();
      final GraphNode node = pastTo ? junction.getToNode() : junction.getFromNode();
      final double rest = pastTo ? position - junction.getLength() : -position;
      final double travel = pastTo ? junction.heading() : junction.heading() + Math.PI;
      final Junction next =
          environment.straightestAt(node, travel, junction, Double.POSITIVE_INFINITY);
      if (next == null) {
        position = pastTo ? junction.getLength() : 0.0;
      } else {
        junction = next;
        position = junction.getFromNode().getId().equals(node.getId()) ? rest
            : junction.getLength() - rest;
      }
    }
    return new PathPoint(junction.id, position);
  }
}
