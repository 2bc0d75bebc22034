package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The radio profile sampled along one link: for each property (transmitter) carried, the
 * expected signal at distances 0, spacing, 2 * spacing, ... (pointCount points).
 */
public final class RadioLink implements JsonModel {
    private final LinkId id;
    private final double spacing;
    private final int pointCount;
    private final Map<PropertyId, List<Double>> signals;
    private final Property property;

    /** signals keeps its order; the first one's property in properties is the link's property(). */
    public RadioLink(LinkId id, double spacing, int pointCount, Map<PropertyId, List<Double>> signals,
            PropertyContainer properties) {
        this.id = id;
        this.spacing = spacing;
        this.pointCount = pointCount;
        this.signals = signals;
        this.property = signals.isEmpty() ? null : properties.getProperty(signals.keySet().iterator().next());
    }

    /** Reads a link of the legacy form, whose signals name their property ids, into properties. */
    public static RadioLink read(JsonReader reader, PropertyContainer properties)
            throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return (RadioLink) new RadioLinkCodec(properties).read(reader);
    }

    /** Writes the link as an object of the legacy form. */
    public void write(JsonWriter writer) throws JsonException, IOException {
        new RadioLinkCodec(new PropertyContainer()).writeLink(writer, this);
    }

    /** The id of the link, by which the radio map keys and looks it up. */
    public LinkId id() {
        return id;
    }

    public Property property() {
        return property;
    }

    public int pointCount() {
        return pointCount;
    }

    public double spacing() {
        return spacing;
    }

    Map<PropertyId, List<Double>> signals() {
        return signals;
    }

    public boolean supports(PropertyId propertyId) {
        return signals.containsKey(propertyId);
    }

    /**
     * The expected signal at a distance along the link, interpolated between the two nearest
     * points and held at the end points beyond them; negative infinity for a property the link
     * does not carry (the radio map floors it at minSignal).
     */
    public double signalAt(double distance, PropertyId propertyId) {
        List<Double> values = signals.get(propertyId);
        if (values == null) {
            return Double.NEGATIVE_INFINITY;
        }
        double position = MathUtils.clamp(distance / spacing, 0.0, values.size() - 1);
        int below = (int) Math.floor(position);
        int above = Math.min(below + 1, values.size() - 1);
        return values.get(below) + (position - below) * (values.get(above) - values.get(below));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RadioLink)) {
            return false;
        }
        RadioLink other = (RadioLink) obj;
        return id.equals(other.id) && spacing == other.spacing && pointCount == other.pointCount
                && signals.equals(other.signals);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + signals.hashCode();
    }

    @Override
    public String toString() {
        return "RadioLink " + id + ": " + pointCount + " points every " + spacing + ", signals " + signals;
    }
}
