/*
 * Checks that a PropertyContainer interns property ids from their text, that the text picks the
 * property's type and the container's adapter type, and that it takes adapters and id sets without
 * duplicating an id it already holds. A PropertyIndexTable built from the container must then
 * number the ids in the container's iteration order, starting at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

public class PropertyTablesTest {

    @Test
    public void containerGivesTypedPropertiesAndTableNumbersThemInOrder() {
        PropertyContainer container = new PropertyContainer();
        PropertyId wifi = container.internProperty("00:11:22:33:44:55");
        PropertyId count = container.internProperty("int:steps");
        assertTrue(wifi instanceof DoubleProperty);
        assertTrue(count instanceof IntProperty);
        assertTrue(container.getProperty(wifi) instanceof DoublePropertyAdapter);
        // Interning the same text again must give back the very same instance, not just an equal
        // one.
        assertSame(wifi, container.internProperty("00:11:22:33:44:55"));

        container.addProperty(new StringPropertyAdapter((StringProperty) PropertyId.of("string:label")));
        // count is already held, so only three of these four ids are new; the loop below expects
        // six properties in all.
        container.addPropertyIds(new LinkedHashSet<PropertyId>(Arrays.asList(
                PropertyId.of("bool:moving"), PropertyId.of("long:time"), PropertyId.of("float:level"), count)));
        assertTrue(container.getProperty(PropertyId.of("float:level")) instanceof FloatPropertyAdapter);

        PropertyIndexTable table = new PropertyIndexTable(container);
        int i = 0;
        for (PropertyId id : container) {
            assertEquals(new PropertyIndex(i), table.indexOf(id));
            assertEquals(id, table.propertyId(new PropertyIndex(i)));
            i++;
        }
        assertEquals(6, i);
        // PropertyId.of makes a new id that is only equal to count, yet it still finds index 1,
        // the second id interned.
        assertEquals(new PropertyIndex(1), table.indexOf(PropertyId.of("int:steps")));
    }
}
