package unnamed;

/**
 * A measured quantity held by a PropertyContainer, reached by its typed id. Properties are equal
 * when they are of the same kind and their ids are.
 */
public abstract class Property {
    private final PropertyId id;

    Property(PropertyId id) {
        this.id = id;
    }

    public final PropertyId getId() {
        return id;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && id.equals(((Property) obj).id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }
}
