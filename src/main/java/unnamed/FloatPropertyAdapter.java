package unnamed;

/** The property a PropertyContainer holds for a FloatProperty id. */
public final class FloatPropertyAdapter implements Property {
    private final FloatProperty id;

    public FloatPropertyAdapter(FloatProperty id) {
        this.id = id;
    }

    @Override
    public PropertyId getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FloatPropertyAdapter && id.equals(((FloatPropertyAdapter) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
