/*
 * Decodes and encodes one radio link in either of two forms, chosen by whether a
 * PropertyIndexTable was given: with a table, signal quantities are table indices; without one,
 * they are property id strings interned into the container. Reading fills the mutable fields
 * through readField, then validate checks that all four are present and build turns them into a
 * RadioLink over the same container. write emits only the fields, so writeLink adds the enclosing
 * braces for use as an array element.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes one radio link:
 * {"linkId": "W-A", "spacing": 2.0, "pointCount": 3,
 *  "signals": [{"quantity": 0, "values": [-60.0, -65.0, -70.0]}, ...]}.
 * In the v4 radio map a signal's quantity is the property's index in the table; in the legacy
 * form it is the property id string.
 */
public final class RadioLinkCodec extends JsonAdapter {
    private final PropertyIndexTable table;
    private final PropertyContainer properties;

    private String linkId;
    private Double spacing;
    private Integer pointCount;
    private Map<PropertyId, List<Double>> signals;

    /** The v4 form: quantities are indices of the table. */
    public RadioLinkCodec(PropertyIndexTable table) {
        this.table = table;
        this.properties = table.properties;
    }

    /** The legacy form: quantities are id strings, interned into properties on read. */
    RadioLinkCodec(PropertyContainer properties) {
        // A null table is what selects the legacy form in write and readSignal.
        this.table = null;
        this.properties = properties;
    }

    /** Writes the link as a whole object, for an array element. */
    public void writeLink(JsonWriter writer, RadioLink link) throws JsonException, IOException {
        writer.beginObject();
        write(writer, link);
        writer.endObject();
    }

    @Override
    public void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        RadioLink link = (RadioLink) model;
        writer.writeField("linkId", link.id().toString());
        writer.writeDoubleField("spacing", link.spacing());
        writer.writeIntField("pointCount", link.pointCount());
        writer.beginArray("signals");
        for (Map.Entry<PropertyId, List<Double>> signal : link.signals().entrySet()) {
            writer.beginObject();
            // The legacy form writes the id string; the v4 form replaces it with the property's
            // index in the table.
            if (table == null) {
                writer.writeField("quantity", signal.getKey().id());
            } else {
                writer.writeIntField("quantity", table.indexOf(signal.getKey()).value());
            }
            writer.beginArray("values");
            for (double value : signal.getValue()) {
                writer.value(value);
            }
            writer.endArray();
            writer.endObject();
        }
        writer.endArray();
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonException, IOException,
            SLJsonProcessingException {
        if ("linkId".equals(name)) {
            linkId = reader.nextString();
        } else if ("spacing".equals(name)) {
            spacing = reader.nextDouble();
        } else if ("pointCount".equals(name)) {
            pointCount = reader.nextInt();
        } else if ("signals".equals(name)) {
            // A LinkedHashMap keeps the signals in file order, and the first one decides
            // RadioLink.property(). A repeated quantity replaces the earlier values but keeps the
            // first position.
            signals = new LinkedHashMap<PropertyId, List<Double>>();
            if (reader.peek() != JsonToken.START_ARRAY) {
                throw new SLJsonProcessingException("Parsing failed, signals are not an array.");
            }
            while (reader.next() != JsonToken.END_ARRAY) {
                readSignal(reader);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Reads one signal object, the reader on its START_OBJECT. */
    private void readSignal(JsonReader reader) throws IOException, SLJsonProcessingException {
        PropertyId quantity = null;
        List<Double> values = null;
        while (reader.next() != JsonToken.END_OBJECT) {
            String field = reader.getCurrentName();
            reader.next();
            if ("quantity".equals(field)) {
                // In the v4 form the index is resolved through the table; should that lookup yield
                // null, the check after the loop rejects the signal.
                quantity = table == null ? properties.internProperty(reader.nextString())
                        : table.propertyId(new PropertyIndex(reader.nextInt()));
            } else if ("values".equals(field) && reader.peek() == JsonToken.START_ARRAY) {
                values = new ArrayList<Double>();
                while (reader.next() != JsonToken.END_ARRAY) {
                    values.add(reader.readDouble());
                }
            } else {
                reader.skipValue();
            }
        }
        // linkId in the message is whatever has been read so far, so it is null when signals
        // precede linkId in the JSON.
        if (quantity == null || values == null) {
            throw new SLJsonProcessingException("Parsing failed, a signal of link " + linkId
                    + " lacks a known quantity or its values.");
        }
        signals.put(quantity, values);
    }

    @Override
    public void validate() throws SLMissingJsonFieldException {
        // build unboxes spacing and pointCount, so this check must run first. pointCount is not
        // compared with the number of values in each signal.
        if (linkId == null || spacing == null || pointCount == null || signals == null) {
            throw new SLMissingJsonFieldException("radio link field missing: linkId, spacing, pointCount or signals");
        }
    }

    @Override
    public JsonModel build() {
        return new RadioLink(new LinkId(linkId), spacing, pointCount, signals, properties);
    }
}
