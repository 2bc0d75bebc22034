package unnamed;

/** The property a PropertyContainer holds for a StringProperty id. */
public final class StringPropertyAdapter implements Property {
    private final StringProperty id;

    public StringPropertyAdapter(StringProperty id) {
        this.id = id;
    }

    @Override
    public PropertyId getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringPropertyAdapter && id.equals(((StringPropertyAdapter) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
