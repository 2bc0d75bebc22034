package unnamed;

/**
 * A point on a link of the path network: the link's id and the distance along it from the link's
 * start. The radio map, the particle set, the strategies and the path search share this class.
 */
public final class PathPoint {
    public final LinkId junctionId;
    public final double offset;

    public PathPoint(LinkId junctionId, double offset) {
        this.junctionId = junctionId;
        this.offset = offset;
    }
}
