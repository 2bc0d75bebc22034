package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

/**
 * Asks whether the user followed the defined path. Its answers come from FollowedPathAnswer.
 */
public final class FollowedPathQuestion extends Question {
    /**
     * Throws SLIndoorLocationException when no answer has this value. A value of -1 gives
     * UNDEFINED.
     */
    public FollowedPathQuestion(final int value) throws SLIndoorLocationException {
        super("Did you follow the defined path?", QuestionType.FOLLOWED_DEFINED_PATH,
                findAnswer(value, FollowedPathAnswer.copyValues()));
    }

    @Override
    public final String toString() {
        return "FollowedPathQuestion [answer=" + this.answer + "]";
    }
}
