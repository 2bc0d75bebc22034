package com.galtanor.slutilities.type;

/**
 * Thrown when stored data has an object id or version this library cannot read.
 */
public class SLIncompatibleVersionException extends Exception {

    public SLIncompatibleVersionException(String message) {
        super(message);
    }
}
