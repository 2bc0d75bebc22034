/*
 * Contract for survey answer choices that expose an integer value.
 */
package unnamed;

public interface AnswerOption {
    public abstract int getValue();

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
