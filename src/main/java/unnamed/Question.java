/*
 * Base for survey questions, pairing a fixed title and type with an answer. Subclasses resolve
 * stored integers to answers through findAnswer, and equality compares answer, title and type
 * within the same concrete class.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public  abstract class Question {

    private String         title;
    private QuestionType   type;
    protected AnswerOption answer;

    protected Question(final String title, final QuestionType type, final AnswerOption answer) {

        this.title  = title;
        this.type   = type;
        this.answer = answer;
    }

    /**
     * Linear scan returning the first option whose value matches, so earlier entries win on
     * duplicates; an empty array or no match throws SLIndoorLocationException.
     */
    public static AnswerOption findAnswer(final int value, final AnswerOption[] answerOptions) throws SLIndoorLocationException {
        AnswerOption answerFound = null;

        for (final AnswerOption answer : answerOptions) {
            if (answer.getValue() == value) {
                answerFound = answer;
                break;
            }
        }

        if (answerFound == null) {
            throw new SLIndoorLocationException("answer int " + value + " is undefined.");
        }

        return answerFound;
    }

    public final QuestionType getType() {
        return this.type;
    }

    public final AnswerOption getAnswer() {
        return this.answer;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        final Question other = (Question) o;
        if (this.answer == null) {
            if (other.answer != null)
                return false;
        } else if (!this.answer.equals(other.answer))
            return false;
        if (this.title == null) {
            if (other.title != null)
                return false;
        } else if (!this.title.equals(other.title))
            return false;
        if (this.type != other.type)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.answer == null ? 0 : this.answer.hashCode());
        result = prime * result + (this.title == null ? 0 : this.title.hashCode());
        result = prime * result + (this.type == null ? 0 : this.type.hashCode());
        return result;
    }
}
