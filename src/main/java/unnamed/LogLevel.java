package unnamed;

/**
 * The kind of a log record.
 */
public enum LogLevel {
    LOG_FILE_INFO
}
