package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Base of the codecs. An adapter keeps the fields it has read, so each object needs a new
 * instance. write emits the fields only; the caller opens and closes the enclosing object.
 */
public abstract class JsonAdapter {

    public abstract void validate() throws SLMissingJsonFieldException, SLIncompatibleVersionException;

    public abstract JsonModel build() throws SLIndoorLocationException;

    public abstract void write(JsonWriter writer, JsonModel model) throws JsonException, IOException;

    /**
     * Reads the value of the named field, which is the reader's current token. Returns false
     * for a field this adapter does not know; the value is then skipped.
     */
    public abstract boolean readField(String name, JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    /**
     * Reads one object, from its START_OBJECT (current, or next at the start of a document)
     * through its END_OBJECT, then validates and builds it.
     */
    public JsonModel read(JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if (reader.currentToken() != JsonToken.START_OBJECT && reader.nextToken() != JsonToken.START_OBJECT) {
            throw new JsonException("expected an object but found " + reader.currentToken());
        }
        JsonToken token;
        while ((token = reader.nextToken()) != JsonToken.END_OBJECT) {
            if (token != JsonToken.FIELD_NAME) {
                throw new JsonException("expected a field name but found " + token);
            }
            String name = reader.getCurrentName();
            reader.nextToken();
            if (!readField(name, reader)) {
                reader.skipValue();
            }
        }
        validate();
        return build();
    }
}
