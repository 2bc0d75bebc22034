package unnamed;

/** A property id whose values are of kind bool. */
public final class BoolProperty extends PropertyId {
    BoolProperty(String id) {
        super(id);
    }
}
