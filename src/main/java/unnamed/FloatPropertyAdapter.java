package unnamed;

/** The property a PropertyContainer holds for a FloatProperty id. */
public final class FloatPropertyAdapter extends Property {
    public FloatPropertyAdapter(FloatProperty id) {
        super(id);
    }
}
