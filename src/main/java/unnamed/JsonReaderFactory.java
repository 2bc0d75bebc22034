/*
 * Wraps a byte stream in a JsonReader and always decodes it as UTF-8, whatever the platform's
 * default charset.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Creates readers over UTF-8 JSON streams.
 */
public class JsonReaderFactory {

    public JsonReader createReader(InputStream in) {
        return new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
