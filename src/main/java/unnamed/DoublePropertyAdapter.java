package unnamed;

/** The property a PropertyContainer holds for a DoubleProperty id. */
public final class DoublePropertyAdapter extends Property {
    public DoublePropertyAdapter(DoubleProperty id) {
        super(id);
    }
}
