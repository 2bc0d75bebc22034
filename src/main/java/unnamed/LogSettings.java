/*
 * Plain holder for a named log setting's enabled and hidden flags and its retry and timeout
 * limits, filled once by the constructor without checks.
 */
package unnamed;

public final class LogSettings implements JsonModel {
    String  name;
    boolean enabled;
    boolean hidden;

    int     retryCount;
    int     maxRetries;
    long    timeoutMillis;

    public LogSettings(String name, boolean enabled, boolean hidden, int retryCount, int maxRetries, long timeoutMillis) {
        this.name = name;
        this.enabled = enabled;
        this.hidden = hidden;
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
        this.timeoutMillis = timeoutMillis;
    }
}
