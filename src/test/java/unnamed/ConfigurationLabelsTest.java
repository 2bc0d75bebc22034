/*
 * Checks that the three configuration enums turn a text label into the constant of that name,
 * ignoring case. A label that names no constant, or a null label, must throw
 * IllegalArgumentException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConfigurationLabelsTest {

    @Test
    public void labelsNameTheirConstantsIgnoringCase() {
        assertEquals(UpdateType.HEADING_DEPENDENT_UPDATE, UpdateType.fromLabel("heading_dependent_update"));
        assertEquals(SimulationType.HEADING_AND_JUMP_DEPENDENT_SIM, SimulationType.fromLabel("HEADING_AND_JUMP_DEPENDENT_SIM"));
        assertEquals(QuestionType.UNKNOWN, QuestionType.fromLabel("unknown"));
    }

    @Test
    public void unknownOrNullLabelsAreRefused() {
        // "HEADING" is only the start of several constant names, so a prefix match would wrongly
        // accept it.
        String[] labels = {"HEADING", null};
        for (String label : labels) {
            try {
                UpdateType.fromLabel(label);
                // fail throws an AssertionError, which the IllegalArgumentException catch below
                // does not swallow.
                fail("UpdateType accepted " + label);
            } catch (IllegalArgumentException expected) {
            }
            try {
                SimulationType.fromLabel(label);
                fail("SimulationType accepted " + label);
            } catch (IllegalArgumentException expected) {
            }
            try {
                QuestionType.fromLabel(label);
                fail("QuestionType accepted " + label);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
