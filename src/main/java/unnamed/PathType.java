package unnamed;

/**
 * The kind of path network a sub map holds. Its name() is what JSON stores.
 */
public enum PathType {
    PATH,
    SUBPATH;

    /** Throws IllegalArgumentException for a name that is none of the values. */
    public static PathType fromName(String name) {
        return valueOf(name);
    }
}
