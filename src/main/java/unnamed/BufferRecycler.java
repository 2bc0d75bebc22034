package unnamed;

/**
 * Keeps one released char buffer per type, so that the next allocation can reuse it.
 */
public class BufferRecycler {
    private final char[][] charBuffers = new char[BufferType.values().length][];

    /** A buffer of at least minSize chars: the kept one if it is large enough, else a new one. */
    public char[] allocCharBuffer(BufferType type, int minSize) {
        int size = Math.max(minSize, type.minSize);
        char[] buffer = charBuffers[type.ordinal()];
        if (buffer == null || buffer.length < size) {
            return new char[size];
        }
        charBuffers[type.ordinal()] = null;
        return buffer;
    }

    public void releaseCharBuffer(BufferType type, char[] buffer) {
        charBuffers[type.ordinal()] = buffer;
    }
}
