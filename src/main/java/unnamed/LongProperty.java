package unnamed;

/** A property id whose values are of kind long. */
public final class LongProperty extends PropertyId {
    LongProperty(String id) {
        super(id);
    }
}
