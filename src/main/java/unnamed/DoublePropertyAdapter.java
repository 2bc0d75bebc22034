package unnamed;

/** The property a PropertyContainer holds for a DoubleProperty id. */
public final class DoublePropertyAdapter implements Property {
    private final DoubleProperty id;

    public DoublePropertyAdapter(DoubleProperty id) {
        this.id = id;
    }

    @Override
    public PropertyId getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DoublePropertyAdapter && id.equals(((DoublePropertyAdapter) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
