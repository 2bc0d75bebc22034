package unnamed;

/**
 * Marks an object that a {@link JsonAdapter} reads and writes.
 */
public interface JsonModel {
}
