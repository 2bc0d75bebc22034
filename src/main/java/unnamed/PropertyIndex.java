package unnamed;

/**
 * The number of a property in a PropertyIndexTable; the v4 radio map refers to properties by it.
 */
public final class PropertyIndex {
    private final Integer index;

    public PropertyIndex(Integer index) {
        this.index = index;
    }

    public int value() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PropertyIndex && index.equals(((PropertyIndex) obj).index);
    }

    @Override
    public int hashCode() {
        return index.hashCode();
    }

    @Override
    public String toString() {
        return index.toString();
    }
}
