package unnamed;

/** A property id whose values are of kind double. */
public final class DoubleProperty extends PropertyId {
    DoubleProperty(String id) {
        super(id);
    }
}
