package unnamed;

/** The property a PropertyContainer holds for a StringProperty id. */
public final class StringPropertyAdapter extends Property {
    public StringPropertyAdapter(StringProperty id) {
        super(id);
    }
}
