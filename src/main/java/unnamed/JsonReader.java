package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * A pull parser over gson's stream reader that offers both token-style calls (nextToken,
 * getCurrentToken, skipChildren) and value-style calls (peek, nextName, nextString, skipValue).
 *
 * The reader keeps a current token and a pending flag. nextToken always advances and leaves the
 * new token pending. peek returns a pending token, or advances first; an end token it returns is
 * consumed. nextName and the next* value calls take the pending token, or advance to the next one,
 * and consume it.
 */
public class JsonReader {
    private final com.google.gson.stream.JsonReader in;
    private JsonToken current;
    private boolean pending;
    private String name;
    private String text;

    public JsonReader(Reader reader) {
        this.in = new com.google.gson.stream.JsonReader(reader);
    }

    /** Advances to the next token; null at the end of the input. */
    public JsonToken nextToken() throws IOException {
        text = null;
        switch (in.peek()) {
            case BEGIN_OBJECT:
                in.beginObject();
                current = JsonToken.START_OBJECT;
                break;
            case END_OBJECT:
                in.endObject();
                current = JsonToken.END_OBJECT;
                break;
            case BEGIN_ARRAY:
                in.beginArray();
                current = JsonToken.START_ARRAY;
                break;
            case END_ARRAY:
                in.endArray();
                current = JsonToken.END_ARRAY;
                break;
            case NAME:
                name = in.nextName();
                text = name;
                current = JsonToken.FIELD_NAME;
                break;
            case STRING:
                text = in.nextString();
                current = JsonToken.VALUE_STRING;
                break;
            case NUMBER:
                text = in.nextString();
                current = text.matches("-?\\d+") ? JsonToken.VALUE_NUMBER_INT : JsonToken.VALUE_NUMBER_FLOAT;
                break;
            case BOOLEAN:
                current = in.nextBoolean() ? JsonToken.VALUE_TRUE : JsonToken.VALUE_FALSE;
                text = current == JsonToken.VALUE_TRUE ? "true" : "false";
                break;
            case NULL:
                in.nextNull();
                current = JsonToken.VALUE_NULL;
                break;
            default:
                current = null;
        }
        pending = true;
        return current;
    }

    public JsonToken next() throws IOException {
        return nextToken();
    }

    public JsonToken getCurrentToken() {
        return current;
    }

    public JsonToken currentToken() {
        return current;
    }

    /** The name of the field last read. */
    public String getCurrentName() {
        return name;
    }

    public JsonToken peek() throws IOException {
        if (!pending) {
            nextToken();
        }
        if (current == JsonToken.END_OBJECT || current == JsonToken.END_ARRAY) {
            pending = false;
        }
        return current;
    }

    /** Returns the pending field name, or the next one past any opening tokens; null if none. */
    public String nextName() throws IOException {
        if (!pending || current != JsonToken.FIELD_NAME) {
            do {
                nextToken();
            } while (current == JsonToken.START_OBJECT || current == JsonToken.START_ARRAY);
            if (current != JsonToken.FIELD_NAME) {
                return null;
            }
        }
        pending = false;
        return name;
    }

    public String nextString() throws IOException {
        return value();
    }

    public int nextInt() throws IOException {
        value();
        return readInteger();
    }

    public long nextLong() throws IOException {
        String value = value();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new JsonException("not a long: " + value);
        }
    }

    public double nextDouble() throws IOException {
        value();
        return readDouble();
    }

    /** The current value as a double. */
    public double readDouble() throws IOException {
        pending = false;
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            throw new JsonException("not a number: " + current);
        }
    }

    /** The current value as an int. */
    public int readInteger() throws IOException {
        pending = false;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new JsonException("not an int: " + current);
        }
    }

    /**
     * Skips the pending value (or the next one): a whole object or array, a scalar, or the value
     * of a field name. An end token is left as it is.
     */
    public void skipValue() throws IOException {
        if (!pending) {
            nextToken();
        }
        pending = false;
        if (current == JsonToken.FIELD_NAME) {
            nextToken();
            pending = false;
        }
        skipChildren();
    }

    /** On an opening token, skips to its matching end token; otherwise does nothing. */
    public void skipChildren() throws IOException {
        if (current != JsonToken.START_OBJECT && current != JsonToken.START_ARRAY) {
            return;
        }
        int depth = 1;
        while (depth > 0) {
            JsonToken token = nextToken();
            if (token == null) {
                throw new JsonException("unexpected end of input");
            } else if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
                depth++;
            } else if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY) {
                depth--;
            }
        }
        pending = false;
    }

    public void close() throws IOException {
        in.close();
    }

    private String value() throws IOException {
        if (!pending) {
            nextToken();
        }
        pending = false;
        if (current == null || current.ordinal() <= JsonToken.FIELD_NAME.ordinal()) {
            throw new JsonException("expected a value but found " + current);
        }
        return text;
    }
}
