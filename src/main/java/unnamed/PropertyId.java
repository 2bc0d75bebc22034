package unnamed;

/**
 * Typed key of a measured quantity, for example the signal strength of one transmitter. The id
 * string names the kind with a prefix "double:", "int:", "string:", "bool:", "long:" or "float:";
 * a string without one of these prefixes, such as a plain BSSID, names a signal strength
 * (DoubleProperty). Ids are equal when their id strings are.
 */
public abstract class PropertyId {
    private final String id;

    PropertyId(String id) {
        this.id = id;
    }

    /** Parses an id string into the typed id it names. */
    public static PropertyId of(String id) {
        int colon = id.indexOf(':');
        switch (colon < 0 ? "" : id.substring(0, colon)) {
            case "int": return new IntProperty(id);
            case "string": return new StringProperty(id);
            case "bool": return new BoolProperty(id);
            case "long": return new LongProperty(id);
            case "float": return new FloatProperty(id);
            default: return new DoubleProperty(id);
        }
    }

    /** The id string that of() takes. */
    public final String id() {
        return id;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof PropertyId && id.equals(((PropertyId) obj).id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final String toString() {
        return id;
    }
}
