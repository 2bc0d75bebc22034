package unnamed;

/**
 * Parses number text for {@link TextBuffer}.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static double parseDouble(String text) throws NumberFormatException {
        return Double.parseDouble(text);
    }
}
