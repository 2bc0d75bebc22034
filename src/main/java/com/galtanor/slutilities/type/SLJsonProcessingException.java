package com.galtanor.slutilities.type;

/**
 * Thrown when JSON input cannot be turned into the expected object.
 */
public class SLJsonProcessingException extends SLIndoorLocationException {

    public SLJsonProcessingException(String message) {
        super(message);
    }
}
