/*
 * Holds one piece of text in one of several forms and turns it into a String, a char array or a
 * number on demand. The content is either a slice of a caller's array (start >= 0), a String, a
 * joined array in resultCache, or owned buffers: full segments followed by a partly filled current
 * buffer. Writers get the current buffer, write at getCurrentLength and record the new length with
 * setCurrentLength, switching buffers through startNewSegment or expandCurrentBuffer when the
 * buffer is full. Read results are cached in text and resultCache, which setText, setSharedChars,
 * setCopiedChars and resetAndGetBuffer clear. Owned buffers can come from a BufferRecycler and go
 * back to it.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class TextBuffer {
    /**
     * Zero-length array returned for empty content, so no new array is made each time.
     */
    private static char[] EMPTY_BUFFER = new char[0];
    /**
     * Offset into sharedBuffer; any value >= 0 selects shared mode in every accessor, and -1 means
     * no shared content.
     */
    private int start;
    private String text;
    /**
     * Buffers filled before the current one, in content order; each is copied whole when the parts
     * are joined, so a buffer must be full when it is added.
     */
    private ArrayList<char[]> segments;
    /**
     * Length of the shared slice; only read while start >= 0.
     */
    private int length;
    private char[] sharedBuffer;
    /**
     * Total chars in segments, counted as the sum of their full array lengths.
     */
    private int segmentsLength;
    private char[] currentBuffer;
    private int currentLength;
    private char[] resultCache;
    /**
     * Guards clearSegments, because segments stays null until the first segment is added.
     */
    private boolean hasSegments = false;
    /**
     * May be null; allocate then falls back to plain arrays.
     */
    private final BufferRecycler recycler;

    public TextBuffer(BufferRecycler bufferRecycler) {
        this.recycler = bufferRecycler;
    }

    /**
     * Without a recycler the array holds at least 1000 chars: n=0 gives 1000 and n=1500 gives
     * 1500.
     */
    private final char[] allocate(int n) {
        return recycler != null ? recycler.allocCharBuffer(BufferType.TEXT_BUFFER, n) : new char[Math.max(n, 1000)];
    }

    /**
     * Empties the content but keeps currentBuffer for reuse.
     */
    private void reset() {
        start = -1;
        currentLength = 0;
        length = 0;
        sharedBuffer = null;
        text = null;
        resultCache = null;
        if (hasSegments) {
            clearSegments();
        }
    }

    /**
     * Turns shared content into owned content: the slice is copied to the front of currentBuffer,
     * which is reallocated if it cannot hold the slice plus n more. For example, a 30-char slice
     * with n=1 needs 31 chars, and without a recycler allocate gives 1000. If the slice is empty,
     * nothing is copied and sharedBuffer is never read.
     */
    private void prepareAppend(int n) {
        int sharedLength = length;
        length = 0;
        final char[] sharedBuffer = this.sharedBuffer;
        this.sharedBuffer = null;
        final int start = this.start;
        this.start = -1;
        n += sharedLength;
        if (currentBuffer == null || n > currentBuffer.length) {
            currentBuffer = allocate(n);
        }
        if (sharedLength > 0) {
            System.arraycopy(sharedBuffer, start, currentBuffer, 0, sharedLength);
        }
        this.segmentsLength = 0;
        this.currentLength = sharedLength;
    }

    /**
     * segments must be non-null here, which is why callers test hasSegments first; currentBuffer
     * is kept but its content is dropped.
     */
    private final void clearSegments() {
        this.hasSegments = false;
        this.segments.clear();
        this.segmentsLength = 0;
        this.currentLength = 0;
    }

    private void allocateSegment(final int n) {
        if (this.segments == null) {
            this.segments = new ArrayList<char[]>();
        }
        final char[] currentBuffer = this.currentBuffer;
        this.hasSegments = true;
        this.segments.add(currentBuffer);
        this.segmentsLength += currentBuffer.length;
        final int length = currentBuffer.length;
        final int half = length >> 1;
        // grow by half the current size (or the requested amount if larger), capped at 256k chars
        // unless the requested amount alone is larger
        final char[] newBuffer = new char[Math.max(n, Math.min(262144, length + ((half >= n) ? half : n)))];
        this.currentLength = 0;
        this.currentBuffer = newBuffer;
    }

    /**
     * Joins the content into one exact-length array and caches it in resultCache, so repeat calls
     * return the same array until a setter clears the cache. Only currentLength chars of
     * currentBuffer are copied, after every segment copied whole.
     */
    private char[] buildContents() {
        char[] array = resultCache;
        if (array == null) {
            if (text != null) {
                array = text.toCharArray();
            } else if (this.start >= 0) {
                if (length < 1) {
                    array = TextBuffer.EMPTY_BUFFER;
                } else {
                    array = new char[length];
                    System.arraycopy(sharedBuffer, this.start, array, 0, length);
                }
            } else {
                final int length = this.length();
                if (length < 1) {
                    array = TextBuffer.EMPTY_BUFFER;
                } else {
                    array = new char[length];
                    int n = 0;
                    if (segments != null) {
                        for (int size = segments.size(), i = 0; i < size; ++i) {
                            final char[] segment = segments.get(i);
                            final int segmentLength = segment.length;
                            System.arraycopy(segment, 0, array, n, segmentLength);
                            n += segmentLength;
                        }
                    }
                    System.arraycopy(currentBuffer, 0, array, n, currentLength);
                }
            }
            resultCache = array;
        }
        return array;
    }

    /**
     * Builds and caches the String first, so a later asString call reuses it.
     */
    public final double toDouble() throws NumberFormatException {
        return NumberParser.parseDouble(asString());
    }

    /**
     * Reports the length of whichever form holds the content, checking shared, cached array,
     * String, then owned buffers; for example, 1000 chars in segments plus 200 in the current
     * buffer give 1200.
     */
    public final int length() {
        return this.start >= 0 ? this.length : ((this.resultCache != null) ? this.resultCache.length : ((this.text != null) ? this.text.length() : (this.segmentsLength + this.currentLength)));
    }

    /**
     * Caches the result in text, so repeated calls return the same String instance. A single
     * current buffer is turned into a String directly; segmented content is joined through a
     * StringBuilder sized exactly to segmentsLength + currentLength.
     */
    public final String asString() {
        String text;
        if ((text = this.text) == null) {
            if (this.resultCache != null) {
                text = (this.text = new String(this.resultCache));
            } else if (this.start >= 0) {
                if (this.length < 1) {
                    text = (this.text = "");
                } else {
                    text = (this.text = new String(this.sharedBuffer, this.start, this.length));
                }
            } else {
                final int segmentsLength = this.segmentsLength;
                final int currentLength = this.currentLength;
                if (segmentsLength == 0) {
                    String string;
                    if (currentLength == 0) {
                        string = "";
                    }
                    else {
                        string = new String(this.currentBuffer, 0, currentLength);
                    }
                    text = (this.text = string);
                }
                else {
                    final StringBuilder sb = new StringBuilder(segmentsLength + currentLength);
                    if (this.segments != null) {
                        for (int size = this.segments.size(), i = 0; i < size; ++i) {
                            final char[] array = this.segments.get(i);
                            sb.append(array, 0, array.length);
                        }
                    }
                    text = (this.text = sb.append(this.currentBuffer, 0, this.currentLength).toString());
                }
            }
        }
        return text;
    }

    /**
     * Parses the chars in place where possible; only segmented content or a String builds a joined
     * array.
     * BigDecimal throws NumberFormatException on empty input.
     */
    public final BigDecimal toBigDecimal() throws NumberFormatException {
        if (this.resultCache != null) {
            return new BigDecimal(this.resultCache);
        }
        if (this.start >= 0) {
            return new BigDecimal(this.sharedBuffer, this.start, this.length);
        }
        // When text is set, buildContents turns it into an array and stores it in resultCache.
        if (this.segmentsLength == 0 && this.text == null) {
            return new BigDecimal(this.currentBuffer, 0, this.currentLength);
        } else {
            return new BigDecimal(this.buildContents());
        }
    }

    /**
     * Without a recycler, the content is cleared and currentBuffer is kept. With a recycler,
     * currentBuffer is handed back and set to null, so the next use allocates again. With a
     * recycler and no current buffer, nothing changes, including any shared or text content.
     */
    public final void releaseBuffers() {
        if (this.recycler == null) {
            this.reset();
        } else if (this.currentBuffer != null) {
            this.reset();
            // The array is taken into a local first because the field is set to null before the
            // release.
            final char[] currentBuffer = this.currentBuffer;
            this.currentBuffer = null;
            this.recycler.releaseCharBuffer(BufferType.TEXT_BUFFER, currentBuffer);
        }
    }

    /**
     * Only currentLength changes; a cached text or resultCache, if set, is not cleared.
     */
    public final void setCurrentLength(final int currentLength) {
        this.currentLength = currentLength;
    }

    /**
     * Switches to String mode; currentBuffer is kept for later reuse.
     */
    public final void setText(final String text) {
        this.sharedBuffer = null;
        this.start = -1;
        this.length = 0;
        this.text = text;
        this.resultCache = null;
        if (this.hasSegments) {
            this.clearSegments();
        }
        this.currentLength = 0;
    }

    /**
     * The caller's array is referenced, not copied, so changes to it show up in any result that
     * has not been cached yet.
     */
    public final void setSharedChars(final char[] sharedBuffer, final int start, final int length) {
        this.text = null;
        this.resultCache = null;
        this.sharedBuffer = sharedBuffer;
        this.start = start;
        this.length = length;
        if (this.hasSegments) {
            this.clearSegments();
        }
    }

    /**
     * Returns the backing array itself, which can be longer than the content; read it from
     * getStartOffset for length() chars. In shared mode this is the caller's array, and with one
     * owned buffer it is currentBuffer.
     */
    public final char[] getChars() {
        char[] array;
        if (this.start >= 0) {
            array = this.sharedBuffer;
        } else if (this.resultCache != null) {
            array = this.resultCache;
        } else if (this.text != null) {
            array = (this.resultCache = this.text.toCharArray());
        } else if (!this.hasSegments) {
            array = this.currentBuffer;
        } else {
            array = this.buildContents();
        }
        return array;
    }

    /**
     * Only shared content starts inside its array; every other form starts at 0.
     */
    public final int getStartOffset() {
        return (this.start >= 0) ? this.start : 0;
    }

    /**
     * The old content is cleared first; afterwards the buffer holds array[start, start+length).
     * If it does not fit, the current buffer is filled and the rest goes into a new segment. For
     * example, with 1000 free chars and length=1200, 1000 are copied, then 200 go into a 1500-char
     * buffer.
     */
    public final void setCopiedChars(final char[] array, int start, int length) {
        this.sharedBuffer = null;
        this.start = -1;
        this.length = 0;
        this.text = null;
        this.resultCache = null;
        if (this.hasSegments) {
            this.clearSegments();
        }
        else if (this.currentBuffer == null) {
            this.currentBuffer = this.allocate(length);
        }
        this.segmentsLength = 0;
        this.currentLength = 0;
        if (this.start >= 0) {
            this.prepareAppend(length);
        }
        this.text = null;
        this.resultCache = null;
        final char[] currentBuffer = this.currentBuffer;
        // Room left in the current buffer, which is empty at this point, so free is its whole
        // length.
        final int free = currentBuffer.length - this.currentLength;
        if (free >= length) {
            System.arraycopy(array, start, currentBuffer, this.currentLength, length);
            this.currentLength += length;
        }
        else {
            if (free > 0) {
                System.arraycopy(array, start, currentBuffer, this.currentLength, free);
                start += free;
                length -= free;
            }
            // allocateSegment moves the now-full buffer into segments and gives a buffer at least
            // as large as the remaining length.
            this.allocateSegment(length);
            System.arraycopy(array, start, this.currentBuffer, 0, length);
            this.currentLength = length;
        }
    }

    /**
     * Ensures room for at least one more char before returning the buffer. Shared content is
     * copied into an owned buffer first, a missing buffer is allocated, and a full buffer is
     * pushed as a segment. Callers write from getCurrentLength and then call setCurrentLength.
     */
    public final char[] getCurrentBuffer() {
        if (this.start >= 0) {
            this.prepareAppend(1);
        }
        else {
            final char[] currentBuffer;
            if ((currentBuffer = this.currentBuffer) == null) {
                this.currentBuffer = this.allocate(0);
            }
            else if (this.currentLength >= currentBuffer.length) {
                this.allocateSegment(1);
            }
        }
        return this.currentBuffer;
    }

    public final int getCurrentLength() {
        return this.currentLength;
    }

    /**
     * Empties the content and returns a buffer to be written from index 0; without a recycler,
     * allocate(0) gives 1000 chars.
     */
    public final char[] resetAndGetBuffer() {
        this.start = -1;
        this.currentLength = 0;
        this.length = 0;
        this.sharedBuffer = null;
        this.text = null;
        this.resultCache = null;
        if (this.hasSegments) {
            this.clearSegments();
        }
        char[] currentBuffer;
        if ((currentBuffer = this.currentBuffer) == null) {
            currentBuffer = this.allocate(0);
            this.currentBuffer = currentBuffer;
        }
        return currentBuffer;
    }

    /**
     * currentBuffer must be non-null, and it should be full, because its whole length is counted
     * in segmentsLength. The new buffer is 1.5 times the old one, up to 262144 chars: 1000 becomes
     * 1500, and a 262144-char buffer gets another one of the same size.
     */
    public final char[] startNewSegment() {
        if (this.segments == null) {
            this.segments = new ArrayList<char[]>();
        }
        this.hasSegments = true;
        this.segments.add(this.currentBuffer);
        final int length = this.currentBuffer.length;
        this.segmentsLength += length;
        this.currentBuffer = new char[Math.min(length + (length >> 1), 262144)];
        this.currentLength = 0;
        return this.currentBuffer;
    }

    /**
     * Content is kept, but the old array is dropped, so callers must switch to the returned one.
     * From 262144 on it grows by one char so the buffer still grows.
     */
    public final char[] expandCurrentBuffer() {
        // currentBuffer must be non-null. For example, 1000 chars grow to 1500, 200000 to 262144,
        // and 262144 to 262145; the whole old array is copied, so currentLength stays valid.
        final char[] currentBuffer = this.currentBuffer;
        final int length = currentBuffer.length;
        this.currentBuffer = new char[(length >= 262144) ? length + 1 : Math.min(262144, length + (length >> 1))];
        System.arraycopy(currentBuffer, 0, this.currentBuffer, 0, length);
        return this.currentBuffer;
    }

    @Override
    public final String toString() {
        // Delegates to asString, so the String is built once and cached.
        return this.asString();
    }
}
