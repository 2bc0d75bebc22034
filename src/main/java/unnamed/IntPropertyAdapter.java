package unnamed;

/** The property a PropertyContainer holds for a IntProperty id. */
public final class IntPropertyAdapter implements Property {
    private final IntProperty id;

    public IntPropertyAdapter(IntProperty id) {
        this.id = id;
    }

    @Override
    public PropertyId getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IntPropertyAdapter && id.equals(((IntPropertyAdapter) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
