package unnamed;

/** A property id whose values are of kind float. */
public final class FloatProperty extends PropertyId {
    FloatProperty(String id) {
        super(id);
    }
}
