package unnamed;

/** A property id whose values are of kind string. */
public final class StringProperty extends PropertyId {
    StringProperty(String id) {
        super(id);
    }
}
