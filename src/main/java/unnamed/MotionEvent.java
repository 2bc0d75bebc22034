package unnamed;

/**
 * A change of the device's motion (not a touch event). SensorEventListener names it; no sensor
 * makes one.
 */
public final class MotionEvent {
}
