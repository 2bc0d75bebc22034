/*
 * Decodes and encodes the table that numbers a radio map's properties. Reading goes through
 * readField for each top-level field, then validate, then build; build iterates quantities, so it
 * relies on validate having confirmed that field. Quantities are kept in a TreeMap keyed by index,
 * so build interns them in ascending index order whatever order the JSON lists them in. write
 * emits one object per property in the table's own order, with its index looked up.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and writes a PropertyIndexTable, the "quantityInfo" of a v4 radio map:
 * {"objectVersion": "1.0.0", "quantities": [{"index": 0, "id": "00:11:22:33:44:55"}, ...]}.
 */
public final class PropertyInfoCodec extends JsonAdapter {
    private Version objectVersion;
    private TreeMap<Integer, String> quantities;

    @Override
    public void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        PropertyIndexTable table = (PropertyIndexTable) model;
        writer.writeField("objectVersion", table.version.toString());
        writer.beginArray("quantities");
        // The array follows the iteration order of table.properties, not index order; each entry
        // carries its index explicitly, so position in the array carries no meaning.
        for (PropertyId propertyId : table.properties) {
            writer.beginObject();
            writer.writeIntField("index", table.indexOf(propertyId).value());
            writer.writeField("id", propertyId.id());
            writer.endObject();
        }
        writer.endArray();
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonException, IOException,
            SLJsonProcessingException {
        if ("objectVersion".equals(name)) {
            objectVersion = new Version(reader.nextString());
        } else if ("quantities".equals(name)) {
            quantities = new TreeMap<Integer, String>();
            // The value must open an array; anything else fails at once rather than being skipped.
            if (reader.peek() != JsonToken.START_ARRAY) {
                throw new SLJsonProcessingException("Parsing failed, quantities are not an array.");
            }
            while (reader.next() != JsonToken.END_ARRAY) {
                Integer index = null;
                String id = null;
                // Each next() here lands on a field name or the object's end; a second next()
                // steps onto the value, which the branches below consume, and unknown fields are
                // skipped whole.
                while (reader.next() != JsonToken.END_OBJECT) {
                    String field = reader.getCurrentName();
                    reader.next();
                    if ("index".equals(field)) {
                        index = reader.nextInt();
                    } else if ("id".equals(field)) {
                        id = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                // Also rejects a repeated index, since put returns the id it displaced: two
                // entries with index 3 fail on the second.
                if (index == null || id == null || quantities.put(index, id) != null) {
                    throw new SLJsonProcessingException("Parsing failed, a quantity lacks its index or id.");
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void validate() throws SLMissingJsonFieldException, SLIncompatibleVersionException {
        if (quantities == null) {
            throw new SLMissingJsonFieldException("quantities object is missing");
        } else if (!new Version("1.0.0").equals(objectVersion)) {
            throw new SLIncompatibleVersionException("wrong quantityInfo objectVersion");
        }
    }

    /** The container receives the ids in index order. */
    @Override
    public JsonModel build() {
        PropertyContainer properties = new PropertyContainer();
        Map<PropertyIndex, PropertyId> idToProperty = new HashMap<PropertyIndex, PropertyId>();
        Map<PropertyId, PropertyIndex> propertyToId = new HashMap<PropertyId, PropertyIndex>();
        // Ascending index order: for entries {2: "b"} and {0: "a"} the id "a" is interned first.
        // If one id appears under two indices, both indices map to it but propertyToId keeps the
        // later, higher one.
        for (Map.Entry<Integer, String> quantity : quantities.entrySet()) {
            PropertyIndex index = new PropertyIndex(quantity.getKey());
            PropertyId propertyId = properties.internProperty(quantity.getValue());
            idToProperty.put(index, propertyId);
            propertyToId.put(propertyId, index);
        }
        return new PropertyIndexTable(properties, idToProperty, propertyToId);
    }
}
