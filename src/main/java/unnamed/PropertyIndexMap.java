package unnamed;

/**
 * Numbers the properties of a container, in both directions.
 */
public interface PropertyIndexMap {
    PropertyId propertyId(PropertyIndex index);

    PropertyIndex indexOf(PropertyId id);
}
