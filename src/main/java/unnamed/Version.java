/*
 * Wraps a version text with value equality: two versions are equal only when their strings match
 * exactly, so "1.0" and "1.0.0" differ.
 */
package unnamed;

/**
 * A dotted version such as "4.0.0", compared by its text.
 */
public final class Version {
    private final String value;

    public Version(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && value.equals(((Version) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
