package unnamed;

/**
 * One radio reading: the transmitter as a property id and its received signal strength in dBm.
 */
public final class SignalSample {
    private final RadioType radioType;
    private final PropertyId propertyId;
    private final double value;

    public SignalSample(RadioType radioType, PropertyId propertyId, double value) {
        this.radioType = radioType;
        this.propertyId = propertyId;
        this.value = value;
    }

    public RadioType radioType() {
        return radioType;
    }

    public PropertyId propertyId() {
        return propertyId;
    }

    public double value() {
        return value;
    }
}
