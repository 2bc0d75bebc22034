package unnamed;

/**
 * A measured quantity held by a PropertyContainer, reached by its typed id.
 */
public interface Property {
    PropertyId getId();
}
