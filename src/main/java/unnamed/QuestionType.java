package unnamed;

/**
 * Types of survey questions. A new type also needs a case in
 * {@link UserSurveyAdapter#readField(String, JsonReader)}.
 */
public enum QuestionType {
    FOLLOWED_DEFINED_PATH("FOLLOWED_DEFINED_PATH"),
    POSITIONING_PERFORMANCE("POSITIONING_PERFORMANCE"),
    UNKNOWN("UNKNOWN");

    /**
     * This string is what goes into and comes out of the JSON "questionType" field.
     */
    final String label;

    QuestionType(String label) {
        this.label = label;
    }

    /**
     * Matching ignores case, so "unknown" gives UNKNOWN. No match, including null, throws
     * IllegalArgumentException.
     */
    public static QuestionType fromLabel(final String label) {
        for (final QuestionType questionType : copyValues()) {
            if (questionType.label.equalsIgnoreCase(label))
                return questionType;
        }
        throw new IllegalArgumentException();
    }

    public static QuestionType[] copyValues() {
        return QuestionType.values().clone();
    }
}
