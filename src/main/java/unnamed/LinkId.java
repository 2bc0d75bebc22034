package unnamed;

/**
 * Identifies one link (junction) of a level's path network; radio links, junctions and graph
 * edges of the same link share it. Its JSON form is the id string.
 */
public final class LinkId implements Comparable<LinkId> {
    private final String id;

    public LinkId(String id) {
        this.id = id;
    }

    @Override
    public int compareTo(LinkId other) {
        return id.compareTo(other.id);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LinkId && id.equals(((LinkId) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
