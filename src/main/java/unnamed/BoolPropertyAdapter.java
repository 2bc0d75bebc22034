package unnamed;

/** The property a PropertyContainer holds for a BoolProperty id. */
public final class BoolPropertyAdapter implements Property {
    private final BoolProperty id;

    public BoolPropertyAdapter(BoolProperty id) {
        this.id = id;
    }

    @Override
    public PropertyId getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BoolPropertyAdapter && id.equals(((BoolPropertyAdapter) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
