/*
 * Rating scale for positioning quality whose integer values are what the survey JSON stores as
 * answerInt; there is no value 2, so looking up 2 fails.
 */
package unnamed;

public enum PositioningAnswer implements AnswerOption {
    EXCELLENT(  "Excellent",    5,  true),
    GOOD(       "Good",         4,  true),
    DECENT(     "Decent",       3,  true),
    BAD(        "Bad",         1,  true),
    IGNORE(     "Ignore",       0,  true),
    UNDEFINED(  "Undefined",    -1, false),
    ;

    private final int value;

    PositioningAnswer(final String label, final int value, final boolean selectable) {
        this.value      = value;
    }

    /**
     * Supplies the candidate list passed to Question.findAnswer.
     */
    public static PositioningAnswer[] copyValues() {
        return PositioningAnswer.values().clone();
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
