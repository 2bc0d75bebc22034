package unnamed;

/** The property a PropertyContainer holds for a LongProperty id. */
public final class LongPropertyAdapter implements Property {
    private final LongProperty id;

    public LongPropertyAdapter(LongProperty id) {
        this.id = id;
    }

    @Override
    public PropertyId getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LongPropertyAdapter && id.equals(((LongPropertyAdapter) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
