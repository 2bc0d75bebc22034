package com.galtanor.slutilities.type;

/**
 * Whether a reported heading is confirmed by the sensors.
 */
public enum SLHeadingStatus {
    UNCONFIRMED,
    CONFIRMED
}
