package com.galtanor.slutilities.type;

/**
 * How far a reported location can be trusted.
 */
public enum SLLocationStatus {
    UNKNOWN,
    UNCERTAIN,
    CONFIRMED
}
