package unnamed;

/**
 * The kinds of char buffer a {@link BufferRecycler} keeps, with the smallest size it hands out.
 */
public enum BufferType {
    TEXT_BUFFER(200);

    final int minSize;

    BufferType(int minSize) {
        this.minSize = minSize;
    }
}
