package unnamed;

/**
 * Identifies a level (sub map) of a venue by its id string.
 */
public final class FloorKey {
    private final String id;

    public FloorKey(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloorKey && id.equals(((FloorKey) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "FloorKey [" + id + "]";
    }
}
