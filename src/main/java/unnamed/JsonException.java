package unnamed;

import java.io.IOException;

/**
 * Malformed JSON, or JSON of another shape than the reader or writer expects.
 */
public class JsonException extends IOException {

    public JsonException(String message) {
        super(message);
    }
}
