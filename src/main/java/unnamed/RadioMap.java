/*
 * Models radio signal strength along a network of links and scores how well a set of measured
 * signal samples fits each candidate point on those links. Each RadioLink is sampled at evenly
 * spaced offsets into PathPoints. The point-selection methods pick candidates by supported
 * property or by floor, and calculateProbabilities splits the samples by radio type, multiplies
 * the per-sample scores from clampDistance at each point and sums the per-type results. The
 * constructor builds the property-to-links index once from the given container, and the
 * floor-based methods and hasFloorData need a FloorLookup set through setFloorLookup or
 * setEnvironment first.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A radio map made of radio links and the properties they carry.
 */
public class RadioMap implements JsonModel {
    /**
     * Shared settings that supply minSignal, minProbability, the sigmas, maxMeasurements and the
     * fallback switch; RadioMeasurements reads it too.
     */
    final protected static SdkContext config = SdkContext.instance();

    MonitoredRegions monitoredRegions;
    protected Version version;					// object version

    private FloorLookup floorLookup;
    protected Map<LinkId, RadioLink> radioLinks;
    protected PropertyContainer properties;		// properties carried by the radio links
    /**
     * Filled once in the constructor and not updated afterwards; every id in properties gets an
     * entry, which may be an empty set.
     */
    private Map<PropertyId, Set<LinkId>> linksByProperty;	// links that carry each property

    /**
     * Scores a signal difference: 1 for none, falling linearly to 0 at |difference| sigma, then
     * raised to at least minProbability, so one term never zeroes a product. With sigma 6: 0
     * gives 1, -3 and 3 give 0.5, and 8 gives 0 and then minProbability.
     */
    private static double clampDistance(double distance, double sigma) {
        return Math.max(1.0 - MathUtils.clamp(Math.abs(distance), 0.0, sigma) / sigma, config.minProbability());
    }

    /**
     * Sorts samples into three groups, with all three BLE variants going into one list. The size
     * check rejects, with a RuntimeException, any sample whose radio type is none of the five
     * listed: for example 3 Wi-Fi 2.4 GHz samples, 1 BLE sample and one sample of any other type
     * give 4 handled against 5 given.
     */
    private static RadioMeasurements splitByRadioType(List<? extends SignalSample> quantities) {
        RadioMeasurements measurements = new RadioMeasurements();
        measurements.wifi24Ghz = measurementsOfType(quantities, RadioType.WIFI_2p4GHz);
        measurements.wifi5Ghz = measurementsOfType(quantities, RadioType.WIFI_5GHz);
        measurements.ble = measurementsOfType(quantities, RadioType.BLE_IBEACON);
        measurements.ble.addAll(measurementsOfType(quantities, RadioType.BLE_GENERIC));
        measurements.ble.addAll(measurementsOfType(quantities, RadioType.BLE_SLGENERIC));

        int count = measurements.wifi24Ghz.size() + measurements.wifi5Ghz.size() + measurements.ble.size(); 
        if (count != quantities.size()) {
            throw new RuntimeException("Not all radio measurements are handled!");
        }

        return measurements;
    }

    /**
     * The container is keyed by id, so links that share a property collapse to one entry; a null
     * map gives an empty container.
     */
    private static PropertyContainer propertiesOf(Map<LinkId, RadioLink> links) {
        PropertyContainer properties = new PropertyContainer();
        if (links != null) {
            for (LinkId linkId : links.keySet()) {
                properties.addProperty(links.get(linkId).property());
            }
        }
        return properties;
    }

    /**
     * Starts with an empty link map and an empty container, so hasLinks and hasRadioMap both
     * return false.
     */
    protected RadioMap() {
        this(new HashMap<LinkId, RadioLink>());
    }

    private RadioMap(Map<LinkId, RadioLink> links) {
        this(links, propertiesOf(links));
    }

    /**
     * linksByProperty is derived from this.properties, so properties must be assigned before
     * buildLinksByProperty runs.
     */
    public RadioMap(Map<LinkId, RadioLink> links, PropertyContainer properties) {
        version = new Version("4.0.0");
        this.radioLinks = links;
        this.properties = properties;
        linksByProperty = buildLinksByProperty();

        Set<PropertyId> propertiesFromLinks = propertiesOf(radioLinks).propertyIds();
        Set<PropertyId> specifiedProperties = this.properties.propertyIds();
        if (!(propertiesFromLinks.containsAll(specifiedProperties) && specifiedProperties.containsAll(propertiesFromLinks))) {
            // properties that do not match the links are tolerated
        }
    }

    /**
     * Example: spacing 0.5 and pointCount 3 give offsets 0, 0.5 and 1.0, and a link with
     * pointCount 0 gives none. The id must be a key of radioLinks.
     */
    private ArrayList<PathPoint> pointsForLink(LinkId linkId) {
        ArrayList<PathPoint> allPoints = new ArrayList<PathPoint>();
        RadioLink radioLink = radioLinks.get(linkId);

        for (int i = 0; i < radioLink.pointCount(); i++) {
            allPoints.add(new PathPoint(linkId, radioLink.spacing() * i));
        }
        return allPoints;
    }

    /**
     * Points come grouped per link in the set's iteration order, which is LinkId order for the
     * TreeSets passed here.
     */
    private ArrayList<PathPoint> pointsForLinks(Set<LinkId> linkIds) {
        ArrayList<PathPoint> allPoints = new ArrayList<PathPoint>();

        for (LinkId linkId : linkIds) {
            ArrayList<PathPoint> linkPoints = pointsForLink(linkId);
            for (PathPoint linkPoint : linkPoints) {
                allPoints.add(linkPoint);
            }
        }
        return allPoints;
    }

    /**
     * Keeps the input order and compares radio types with equals.
     */
    private static List<SignalSample> measurementsOfType(List<? extends SignalSample> quantities, RadioType radioType) {
        List<SignalSample> tmpMeasurements = new ArrayList<SignalSample>();
        for (SignalSample radioSignal : quantities) {
            if (radioSignal.radioType().equals(radioType)) {
                tmpMeasurements.add(radioSignal);
            }
        }
        return tmpMeasurements;
    }	

    /**
     * Throws like splitByRadioType when a sample's radio type is not handled.
     */
    public static boolean exceedsMaxMeasurements(List<? extends SignalSample> quantities) {
        return splitByRadioType(quantities).exceedsLimit();
    }

    /**
     * Entry i is the link's modelled signal for sample i's property at the point's offset, so the
     * array lines up index by index with measuredValues.
     */
    private double[] expectedSignals(PathPoint linkPoint, List<? extends SignalSample> quantities) {
        double[] expected = new double[quantities.size()];

        int i = 0;
        for (SignalSample quantity : quantities) {
            LinkId linkId = linkPoint.junctionId;
            double location = linkPoint.offset;
            PropertyId propertyId = quantity.propertyId();
            expected[i] = radioLinks.get(linkId).signalAt(location, propertyId);
            i++;
        }
        return expected;
    }

    private static double[] measuredValues(List<? extends SignalSample> quantities) {
        double[] actual = new double[quantities.size()];

        int i = 0;
        for (SignalSample quantity : quantities) {
            actual[i] = quantity.value();
            i++;
        }
        return actual;
    }

    /**
     * Example with sigma 6: measured -70 against expected -73 scores 0.5 and measured -60 against
     * expected -60 scores 1, so the point gets 0.5. An empty sample list leaves every point at
     * 1.0.
     */
    private double[] likelihoodsForPoints(List<? extends SignalSample> quantities, List<PathPoint> linkPoints, double sigma) {
        int numberOfQuantities = quantities.size();
        int numberOfPoints = linkPoints.size();
        // cache the actual RSS values, then iterate over all points in
        // the RadioMap
        double[] actual = measuredValues(quantities);
        double[] probabilities = new double[numberOfPoints];

        for (int k = 0; k < numberOfPoints; k++) {

            PathPoint linkPoint = linkPoints.get(k);
            // expected RSS value calculated
            double[] expected = expectedSignals(linkPoint, quantities);
            probabilities[k] = 1.0;

            // multiply the likelihoods of all measurements
            for (int m = 0; m < numberOfQuantities; m++) {
                // the expected RSS value is floored at the minimum signal
                expected[m] = Math.max(expected[m], config.minSignal());
                probabilities[k] *= clampDistance((actual[m] - expected[m]), sigma);

            }
        }
        return probabilities;
    }

    /**
     * Works like likelihoodsForPoints, but for each point it first fits a linear trend between
     * expected signal and measurement error, then scores each sample against its expected value
     * plus that trend. Only samples whose expected value is above minSignal feed the fit; the
     * others are raised to minSignal and are only scored.
     */
    private double[] likelihoodsWithFallback(List<? extends SignalSample> quantities, List<PathPoint> linkPoints, double sigma) {

        // Anchor of the trend line: the offset equals FALLBACK_MIN_OFFSET at an expected signal of
        // -100 and changes by slope for each unit above it.
        final double FALLBACK_MIN_SIGNAL = -100.0;
        final double FALLBACK_MIN_OFFSET = 0.0;

        int numberOfQuantities = quantities.size();
        int numberOfPoints = linkPoints.size();
        // cache the actual RSS values, then iterate over all points in
        // the RadioMap
        double[] actual = measuredValues(quantities);
        double[] probabilities = new double[numberOfPoints];

        for (int k = 0; k < numberOfPoints; k++) {
            PathPoint linkPoint = linkPoints.get(k);
            // expected RSS value calculated
            double[] expected = expectedSignals(linkPoint, quantities);
            double[] diff = new double[numberOfQuantities];
            ArrayList<Double> fitDiffs = new ArrayList<Double>();
            ArrayList<Double> fitExpected = new ArrayList<Double>();

            // use expected/actual signal to learn fallback relation
            for (int i = 0; i < numberOfQuantities; i++) {
                if (expected[i] > config.minSignal()) {
                    fitDiffs.add(actual[i] - expected[i]);
                    fitExpected.add(expected[i]);
                } else {
                    expected[i] = config.minSignal();
                }
            }

            double slope = 0.0;
            // use linear model if enough data is available
            if (fitDiffs.size() >= 2) {
                slope = MathUtils.fitSlope(fitExpected, fitDiffs, FALLBACK_MIN_SIGNAL, FALLBACK_MIN_OFFSET);
            }

            for (int m = 0; m < numberOfQuantities; m++) {
                // Example: slope 0.1 and expected -60 give an offset of 0.1 × 40 = 4; a measured
                // -50 then gives a diff of -50 - 4 + 60 = 6.
                double offset = FALLBACK_MIN_OFFSET + slope * (expected[m] - FALLBACK_MIN_SIGNAL);
                diff[m] = actual[m] - offset - expected[m];
            }

            probabilities[k] = 1.0;

            for (int m = 0; m < numberOfQuantities; m++) {
                probabilities[k] *= clampDistance(diff[m], sigma);
            }
        }
        return probabilities;
    }	

    /**
     * Uses TreeSets, so link ids come out sorted, and a property that no link supports maps to an
     * empty set. A null link map gives an empty index, and the work grows with properties times
     * links.
     */
    private Map<PropertyId, Set<LinkId>> buildLinksByProperty() {
        Map<PropertyId, Set<LinkId>> quantToLink = new HashMap<PropertyId, Set<LinkId>>();
        if (radioLinks != null) {
            Set<LinkId> linkIds = radioLinks.keySet();
            for (PropertyId propertyId : this.properties) {
                Set<LinkId> targetLinks = new TreeSet<LinkId>();
                for (LinkId linkId : linkIds) {
                    if (radioLinks.get(linkId).supports(propertyId)) {
                        targetLinks.add(linkId);
                    }
                }
                quantToLink.put(propertyId, targetLinks);
            }
        }
        return quantToLink;
    }

    /**
     * Order follows the link map's iteration order and, within each link, rising offsets.
     */
    final public ArrayList<PathPoint> allPoints() {
        ArrayList<PathPoint> allPoints = new ArrayList<PathPoint>();

        for (LinkId linkId : radioLinks.keySet()) {

            RadioLink radioLink = radioLinks.get(linkId);

            for (int i = 0; i < radioLink.pointCount(); i++) {
                allPoints.add(new PathPoint(linkId, radioLink.spacing() * i));
            }
        }
        return allPoints;
    }

    /**
     * Tests floor membership with the link's own id() rather than the map key, and needs
     * floorLookup to be set.
     */
    final public ArrayList<PathPoint> pointsOnFloor(FloorNr floor) {
        ArrayList<PathPoint> allPoints = new ArrayList<PathPoint>();

        for (LinkId linkId : radioLinks.keySet()) {
            RadioLink radioLink = radioLinks.get(linkId);
            if (floorLookup.isOnFloor(radioLink.id(), floor)) {
                for (int i = 0; i < radioLink.pointCount(); i++) {
                    allPoints.add(new PathPoint(linkId, radioLink.spacing() * i));
                }
            }
        }
        return allPoints;
    }

    /**
     * Returns the points of every link on any floor gathered below. Links that span two floors add
     * no floor, and if no link qualifies the result is empty. A link that isOnFloor reports for
     * several gathered floors contributes its points once per such floor. floorsOf must return at
     * least two entries.
     */
    final public ArrayList<PathPoint> expandToFloorsOf(ArrayList<PathPoint> points) {
        // collect the floors of the links that lie on a single floor

        Set<FloorNr> floors = new TreeSet<FloorNr>();
        for (int i = 0; i < points.size(); i++) {
            List<FloorNr> twoFloors = floorLookup.floorsOf(points.get(i).junctionId);
            if (twoFloors.get(0).equals(twoFloors.get(1))) {
                floors.add(twoFloors.get(0));
            }
        }

        ArrayList<PathPoint> allPoints = new ArrayList<PathPoint>();

        for (LinkId linkId : radioLinks.keySet()) {

            RadioLink radioLink = radioLinks.get(linkId);

            for (FloorNr floorNr : floors) {
                if (floorLookup.isOnFloor(radioLink.id(), floorNr)) {
                    for (int i = 0; i < radioLink.pointCount(); i++) {
                        allPoints.add(new PathPoint(linkId, radioLink.spacing() * i));
                    }
                }
            }
        }
        return allPoints;
    }

    /**
     * Returns the points of every link that supports at least one sample's property, in LinkId
     * order. Samples with an unknown property are skipped, and an empty list gives no points.
     */
    final public ArrayList<PathPoint> pointsForMeasurements(List<? extends SignalSample> quantities) {
        Set<LinkId> linksToUse = new TreeSet<LinkId>();
        // use set to ensure no duplicates
        for (SignalSample signalSample : quantities) {
            Set<LinkId> links = linksByProperty.get(signalSample.propertyId());
            if (links != null) {
                linksToUse.addAll(links);
            }
        }
        return pointsForLinks(linksToUse);
    }

    /**
     * Keeps the input order; a value equal to minSignal is dropped because the test is strict.
     */
    final public List<? extends SignalSample> usableMeasurements(List<? extends SignalSample> quantities) {
        List<SignalSample> inputQuantities = new ArrayList<SignalSample>();
        for (SignalSample quantity : quantities) {
            // quantities with unknown id cannot be added to inputQuantities
            PropertyId uid = quantity.propertyId();
            if ((properties.containsProperty(uid)) && (quantity.value() > config.minSignal())) {
                // only signal strengths that are higher than the minimum signal are
                // accepted
                inputQuantities.add(quantity);
            }
        }
        return inputQuantities;
    }

    final public void setFloorLookup(FloorLookup floorLookup) {
        this.floorLookup = floorLookup;
    }

    /**
     * Sets the level this radio map serves: it takes the level's floor lookup.
     */
    final public void setEnvironment(Environment environment) {
        setFloorLookup(environment.floorLookup);
    }

    /**
     * Writes links in the map's iteration order, unlike RadioMapCodec.write, which sorts them;
     * regions are written only when they are set.
     */
    final public void write(JsonWriter writer) throws JsonException, IOException {
        writer.beginArray("radioLinks");
        for (LinkId linkId : radioLinks.keySet()) {
            radioLinks.get(linkId).write(writer);
        }
        writer.endArray();

        if (monitoredRegions != null) {
            writer.writeRaw("\n");
            writer.beginObject("monitoredRegions");
            MonitoredRegions.write(writer, monitoredRegions, "beaconsIds");
            writer.endObject();
            writer.writeRaw("\n");
        }
    }

    public final void setMonitoredRegions(MonitoredRegions monitoredRegions) {
        this.monitoredRegions = monitoredRegions;
    }

    /**
     * All three conditions must hold; toString uses this with hasLinks to tell its cases apart.
     */
    public boolean hasRadioMap() {
        return (radioLinks!=null) && (!radioLinks.isEmpty()) && (floorLookup != null);
    }

    /**
     * Per-type results are added, not multiplied: a point scoring 0.5 for 2.4 GHz Wi-Fi and 0.25
     * for BLE gets 0.75, and a skipped type adds 0. Entry k of the result belongs to
     * linkPoints[k], and if no type qualifies every entry is 0.
     */
    final public double[] calculateProbabilities(List<? extends SignalSample> quantities, List<PathPoint> linkPoints) {
        /*
         * Splits the measurements by radio type and combines the likelihoods
         * of each type, computed with the sigma of that type.
         * With the fallback likelihood enabled, only radio types with more
         * than maxMeasurements measurements are used.
         */
        double[] allProbs;
        // The threshold here is strict: with maxMeasurements 3, a type needs four or more samples
        // to count.
        if (config.useFallbackLikelihood()) {
            RadioMeasurements measurements = splitByRadioType(quantities);
            allProbs = MathUtils.zeros(linkPoints.size());
            if (measurements.wifi24Ghz.size() > config.maxMeasurements()) {
                double[] likelihoods = likelihoodsWithFallback(measurements.wifi24Ghz, linkPoints, config.wifiSigma()); 
                MathUtils.addInto(allProbs, likelihoods);
            }
            if (measurements.wifi5Ghz.size() > config.maxMeasurements()) {
                double[] likelihoods = likelihoodsWithFallback(measurements.wifi5Ghz, linkPoints, config.wifiSigma()); 
                MathUtils.addInto(allProbs, likelihoods);
            }
            if (measurements.ble.size() > config.maxMeasurements()) {
                double[] likelihoods = likelihoodsWithFallback(measurements.ble, linkPoints, config.bleSigma());
                MathUtils.addInto(allProbs, likelihoods);
            }
        } else {
            RadioMeasurements measurements = splitByRadioType(quantities);
            allProbs = MathUtils.zeros(linkPoints.size());
            if (!measurements.wifi24Ghz.isEmpty()) {
                double[] likelihoods = likelihoodsForPoints(measurements.wifi24Ghz, linkPoints, config.wifiSigma()); 
                MathUtils.addInto(allProbs, likelihoods);
            }
            if (!measurements.wifi5Ghz.isEmpty()) {
                double[] likelihoods = likelihoodsForPoints(measurements.wifi5Ghz, linkPoints, config.wifiSigma()); 
                MathUtils.addInto(allProbs, likelihoods);
            }
            if (!measurements.ble.isEmpty()) {
                double[] likelihoods = likelihoodsForPoints(measurements.ble, linkPoints, config.bleSigma());
                MathUtils.addInto(allProbs, likelihoods);
            }
        }
        return allProbs;
    }

    /**
     * Returns the points of the given points' links plus every link that floorLookup reports on
     * the same floor as any of them, each link once and in LinkId order. Every id that floorLookup
     * returns must be a key of radioLinks.
     */
    final public ArrayList<PathPoint> expandToSameFloorLinks(ArrayList<PathPoint> points) {
        Set<LinkId> linksToUse = new TreeSet<LinkId>();
        for (int i = 0; i < points.size(); i++) {
            linksToUse.add(points.get(i).junctionId);
        }

        Set<LinkId> expandedLinks = new TreeSet<LinkId>(linksToUse);
        for (LinkId linkId : linksToUse) {
            expandedLinks.addAll(floorLookup.linksOnSameFloor(linkId));
        }

        ArrayList<PathPoint> allPoints = new ArrayList<PathPoint>();

        for (LinkId linkId : expandedLinks) {

            RadioLink radioLink = radioLinks.get(linkId);

            for (int i = 0; i < radioLink.pointCount(); i++) {
                allPoints.add(new PathPoint(linkId, radioLink.spacing() * i));
            }
        }
        return allPoints;
    }

    public final boolean hasLinks() {
        return (radioLinks!=null)&&(!radioLinks.isEmpty());
    }    

    /**
     * Requires floorLookup to be set.
     */
    public final boolean hasFloorData() {
        return floorLookup.hasData();
    }
    
    /**
     * version, floorLookup and monitoredRegions take no part in the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        
        RadioMap other = (RadioMap) obj;
        // no check on config
        if (properties == null) {
            if (other.properties != null)
                return false;
        } else if (!properties.equals(other.properties))
            return false;
        if (linksByProperty == null) {
            if (other.linksByProperty != null)
                return false;
        } else if (!linksByProperty.equals(other.linksByProperty))
            return false;
        
        if (radioLinks == null) {
            if (other.radioLinks != null)
                return false;
        } else if (!radioLinks.equals(other.radioLinks))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((properties == null) ? 0 : properties.hashCode());
        result = prime * result + ((linksByProperty == null) ? 0 : linksByProperty.hashCode());
        result = prime * result + ((radioLinks == null) ? 0 : radioLinks.hashCode());
        return result;
    }

    @Override
    public String toString() {
        String message = "RadioMap: ";
        if (this.hasRadioMap()) {
            message += "radio map is available!" + "\n";
            for (LinkId linkId : this.radioLinks.keySet()) {
                message += this.radioLinks.get(linkId).toString() + "\n";
            }
        } else {
            if (this.hasLinks()) {
                message += "radio map data exist but networkMap is not defined!" + "\n";
            } else {
                message += "radio map is not available!" + "\n";
            }
        }
        return message;
    }

}
