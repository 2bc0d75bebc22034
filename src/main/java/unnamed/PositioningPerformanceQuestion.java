/*
 * Survey question rating positioning performance, built either unanswered (UNDEFINED) or from a
 * stored integer.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public final class PositioningPerformanceQuestion extends Question {
    public PositioningPerformanceQuestion() {
        this(PositioningAnswer.UNDEFINED);
    }

    /**
     * Maps the integer through findAnswer: 4 gives GOOD, -1 gives UNDEFINED, and 2 throws
     * SLIndoorLocationException.
     */
    public PositioningPerformanceQuestion(final int value) throws SLIndoorLocationException {
        this((PositioningAnswer) findAnswer(value, PositioningAnswer.copyValues()));
    }

    private PositioningPerformanceQuestion(final PositioningAnswer answer) {
        super("How did the positioning work?", QuestionType.POSITIONING_PERFORMANCE, answer);
    }

    @Override
    public final String toString() {
        return "PositioningPerformanceQuestion [answer=" + this.answer + "]";
    }

}
