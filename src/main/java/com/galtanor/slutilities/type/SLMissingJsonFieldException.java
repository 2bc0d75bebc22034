package com.galtanor.slutilities.type;

/**
 * Thrown when a required field is absent from a JSON object.
 */
public class SLMissingJsonFieldException extends SLJsonProcessingException {

    public SLMissingJsonFieldException(String message) {
        super(message);
    }
}
