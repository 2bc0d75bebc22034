package com.galtanor.slutilities.type;

/**
 * The kind of movement the user is making.
 */
public enum SLMotionType {
    UNKNOWN,
    STANDING,
    WALKING,
    ESCALATOR,
    ELEVATOR
}
