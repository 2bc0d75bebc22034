package com.galtanor.slutilities.type;

/**
 * Base of the library's checked errors: loading, parsing and positioning failures.
 */
public class SLIndoorLocationException extends Exception {

    public SLIndoorLocationException(String message) {
        super(message);
    }
}
