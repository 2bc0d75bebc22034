package unnamed;

/** The property a PropertyContainer holds for a IntProperty id. */
public final class IntPropertyAdapter extends Property {
    public IntPropertyAdapter(IntProperty id) {
        super(id);
    }
}
