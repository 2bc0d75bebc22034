/*
 * Holds a survey's comment and question list with value equality: equals and hashCode both use
 * exactly these two fields, and either may be null.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

/**
 * A user's survey: a free comment and the answered questions.
 */
public final class UserSurvey implements JsonModel {
    /** Identifies the survey format in JSON. */
    static final String objectId = "5b1f7c2e-8d3a-4e61-9f0b-2c4d6e8a1b3c";
    static final Version objectVersion = new Version("1.0.0");

    final String comment;
    final List<Question> questions;

    /**
     * Stores the given list itself, so later changes to that list change equals and hashCode.
     */
    public UserSurvey(String comment, List<Question> questions) {
        this.comment = comment;
        this.questions = questions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so only another UserSurvey can be equal.
        if (o == null || getClass() != o.getClass())
            return false;
        UserSurvey other = (UserSurvey) o;
        return Objects.equals(comment, other.comment) && Objects.equals(questions, other.questions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(comment, questions);
    }

    @Override
    public String toString() {
        return "UserSurvey [comment=" + comment + ", questions=" + questions + "]";
    }
}
