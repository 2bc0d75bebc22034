package unnamed;

import java.io.IOException;

/**
 * A record that goes into the log, at its level.
 */
public interface Loggable extends JsonModel {
    LogLevel getLogLevel();

    void write(JsonWriter writer) throws JsonException, IOException;
}
