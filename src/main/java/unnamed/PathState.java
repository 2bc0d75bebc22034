package unnamed;

/**
 * Where a point stands on the path network: its link and the end node of the link it is nearest
 * to or beyond. Two states are equal when link and node are.
 */
public final class PathState {
  final LinkId link;
  final double position;
  final int node;

  PathState(final LinkId link, final double position, final int node) {
    this.link = link;
    this.position = position;
    this.node = node;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof PathState && link.equals(((PathState) obj).link)
        && node == ((PathState) obj).node;
  }

  @Override
  public int hashCode() {
    return 31 * link.hashCode() + node;
  }
}
