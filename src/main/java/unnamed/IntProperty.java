package unnamed;

/** A property id whose values are of kind int. */
public final class IntProperty extends PropertyId {
    IntProperty(String id) {
        super(id);
    }
}
