package unnamed;

/** The property a PropertyContainer holds for a LongProperty id. */
public final class LongPropertyAdapter extends Property {
    public LongPropertyAdapter(LongProperty id) {
        super(id);
    }
}
