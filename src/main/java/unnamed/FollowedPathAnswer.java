package unnamed;

/**
 * Answers to {@link FollowedPathQuestion}. getValue() is what JSON stores as "answerInt". Values
 * must stay unique, because lookup takes the first match.
 */
public enum FollowedPathAnswer implements AnswerOption {
    YES(        "Yes",          1,  true),
    NO(         "No",           0,  true),
    UNDEFINED(  "Undefined",    -1, false),
    ;

    private final int value;

    FollowedPathAnswer(final String label, final int value, final boolean selectable) {
        this.value      = value;
    }

    public static FollowedPathAnswer[] copyValues() {
        return FollowedPathAnswer.values().clone();
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
