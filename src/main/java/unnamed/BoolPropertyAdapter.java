package unnamed;

/** The property a PropertyContainer holds for a BoolProperty id. */
public final class BoolPropertyAdapter extends Property {
    public BoolPropertyAdapter(BoolProperty id) {
        super(id);
    }
}
