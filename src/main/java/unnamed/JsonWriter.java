package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes JSON text to a {@link Writer}, placing the commas between members. Raw text (such as the
 * "\n" the codecs put between fields) is written as it is and does not count as a member.
 * Several calls are one thing under two or three names: raw/writeRaw/write(String) and
 * field/writeField/writeString.
 */
public class JsonWriter {
    private final Writer out;
    /** One entry per open object or array, plus the outermost level: whether it has a member. */
    private final Deque<Boolean> hasMember = new ArrayDeque<Boolean>();

    public JsonWriter(Writer out) {
        this.out = out;
        hasMember.push(false);
    }

    public void writeRaw(String text) throws JsonException, IOException {
        out.write(text);
    }

    public void raw(String text) throws JsonException, IOException {
        writeRaw(text);
    }

    public void write(String text) throws JsonException, IOException {
        writeRaw(text);
    }

    public void field(String name, String value) throws JsonException, IOException {
        name(name);
        string(value);
    }

    public void writeField(String name, String value) throws JsonException, IOException {
        field(name, value);
    }

    public void writeString(String name, String value) throws JsonException, IOException {
        field(name, value);
    }

    public void field(String name, long value) throws JsonException, IOException {
        name(name);
        out.write(Long.toString(value));
    }

    public void writeIntField(String name, int value) throws JsonException, IOException {
        field(name, value);
    }

    public void writeDoubleField(String name, double value) throws JsonException, IOException {
        name(name);
        out.write(number(value));
    }

    /** An array element. */
    public void value(String value) throws JsonException, IOException {
        member();
        string(value);
    }

    /** An array element. */
    public void value(double value) throws JsonException, IOException {
        member();
        out.write(number(value));
    }

    public void beginObject(String name) throws JsonException, IOException {
        name(name);
        open('{');
    }

    /** An object without a name: the outermost one, or an array element. */
    public void beginObject() throws JsonException, IOException {
        member();
        open('{');
    }

    public void endObject() throws JsonException, IOException {
        close('}');
    }

    public void beginArray(String name) throws JsonException, IOException {
        name(name);
        open('[');
    }

    /** An array without a name: the outermost one, or an array element. */
    public void beginArray() throws JsonException, IOException {
        member();
        open('[');
    }

    public void endArray() throws JsonException, IOException {
        close(']');
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }

    private void member() throws IOException {
        if (hasMember.pop()) {
            out.write(',');
        }
        hasMember.push(true);
    }

    private void name(String name) throws IOException {
        member();
        string(name);
        out.write(':');
    }

    private void open(char c) throws IOException {
        out.write(c);
        hasMember.push(false);
    }

    private void close(char c) throws JsonException, IOException {
        if (hasMember.size() < 2) {
            throw new JsonException("nothing to close with " + c);
        }
        hasMember.pop();
        out.write(c);
    }

    private static String number(double value) {
        return Double.toString(value);
    }

    private void string(String value) throws IOException {
        if (value == null) {
            out.write("null");
            return;
        }
        out.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                out.write('\\');
                out.write(c);
            } else if (c < 0x20) {
                out.write(String.format("\\u%04x", (int) c));
            } else {
                out.write(c);
            }
        }
        out.write('"');
    }
}
