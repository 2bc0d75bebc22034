/*
 * Converts a RadioMap to and from JSON in two layouts. The current layout carries a fixed
 * objectId, objectVersion 4.0.0, a quantityInfo table that numbers the properties, and a
 * quantityData array of links encoded against that table. The older layout has only a radioLinks
 * array read with a shared property container. Reading goes field by field through readField,
 * which stores the pieces in the codec's fields; validate then checks them and, for the current
 * layout, takes the property container from the table, and build makes the RadioMap, so the three
 * must run in that order.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec class to read (write support is also implemented) RadioMap JSON representation
 */
public final class RadioMapCodec extends JsonAdapter {
	/**
	 * Upper bound on the elements read from one link array; reaching it stops parsing with an
	 * SLJsonProcessingException.
	 */
	private static final int MAX_ITERATION_COUNT = 1000000;

    /**
     * Writes a RadioMap as JSON.
     * @param writer JSON object writer
     * @param radioMap RadioMap object
     */
    public static void write(JsonWriter writer, RadioMap radioMap) throws JsonException, IOException {
		writer.writeRaw("\n");
		writer.writeField("objectId", "0addd3f0-c593-46af-bb2d-78c2ac8f6f97");
		writer.writeRaw("\n");
		writer.writeField("objectVersion", radioMap.version.toString());
		writer.writeRaw("\n");

		// The same table goes to the property-info codec and the link codec, so the indices
		// written in both sections agree.
		PropertyIndexTable table = new PropertyIndexTable(radioMap.properties);

		writer.beginObject("quantityInfo");
		PropertyInfoCodec propertyInfoCodec = new PropertyInfoCodec();
		propertyInfoCodec.write(writer, table);
		writer.endObject();
		writer.writeRaw("\n");

		writer.beginArray("quantityData");
		List<LinkId> linkIds = new ArrayList<LinkId>(radioMap.radioLinks.keySet());
		// Sorting by LinkId makes the output order independent of the hash map's iteration order.
		Collections.sort(linkIds);

		RadioLinkCodec linkCodec = new RadioLinkCodec(table);
		for (LinkId linkId : linkIds) {
			linkCodec.writeLink(writer, radioMap.radioLinks.get(linkId));
			writer.writeRaw("\n");
		}
		writer.endArray();

		if (radioMap.monitoredRegions != null) {
			writer.writeRaw("\n");
			writer.beginObject("monitoredRegions");
			MonitoredRegionsCodec regionCodec = new MonitoredRegionsCodec();
			regionCodec.write(writer, radioMap.monitoredRegions);
			writer.endObject();
			writer.writeRaw("\n");
		}
	}

	/**
	 * Each field fills in when readField meets its name; null means that field has not been read.
	 */
	private String objectId = null;
	private Version objectVersion = null;
	private Map<LinkId, RadioLink> radioLinks = null;
	private MonitoredRegions monitoredRegions = null;
	private PropertyContainer properties = null;
	private PropertyIndexTable propertyInfo = null;

	@Override
	final public void validate() throws SLMissingJsonFieldException, SLIncompatibleVersionException {
		// A read objectId selects the current layout. Without it the older radioLinks layout is
		// assumed, and properties must already have been filled while that array was read.
		if (objectId != null) {
			if (objectId == null) {
				throw new SLIncompatibleVersionException("objectId missing");
			} else if (!objectId.equals("0addd3f0-c593-46af-bb2d-78c2ac8f6f97")) {
				throw new SLIncompatibleVersionException("wrong objectId");
			} else if (objectVersion == null) {
				throw new SLIncompatibleVersionException("objectVersion missing");
			} else if (!objectVersion.equals(new Version("4.0.0"))) {
				throw new SLIncompatibleVersionException("wrong objectVersion");
			} else if (radioLinks == null) {
				throw new SLMissingJsonFieldException("radioLinks object is missing");
			} else if (propertyInfo == null) {
				throw new SLMissingJsonFieldException("quantities object is missing");
			}
			
			// monitored regions are optional, hence no checks
			
			this.properties = propertyInfo.properties;
		} else {
			if (radioLinks == null) {
				throw new SLMissingJsonFieldException("radioLinks object is missing");
			} else if (properties == null) {
				throw new SLMissingJsonFieldException("quantities object is missing");
			}
			
			// monitored regions are optional, hence no checks
		}
	}
	
	@Override
	final public JsonModel build() throws SLIndoorLocationException {
		RadioMap radioMap = new RadioMap(radioLinks, properties);
		if (monitoredRegions != null) {
			radioMap.setMonitoredRegions(monitoredRegions);
		}
		
		return radioMap;
	}
		
	/**
	 * Store RadioMap data to JSON representation
	 * @param writer JSON object writer
	 * @param model RadioMap object
	 */
	@Override
	final public void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
		write(writer, (RadioMap) model);
	}
	
	/**
	 * Reads one field of a RadioMap object from JSON input stream
	 * @param name field name
	 * @param reader JSON reader
	 * @return whether the field was handled
	 */
	@Override
	final public boolean readField(String name, JsonReader reader)
			throws JsonException, IOException, SLIndoorLocationException,
			SLIncompatibleVersionException {
        
		// Unknown names leave this false, so the method reports the field as not handled.
		boolean fieldCaught = true;
		if ("objectId".equals(name)) {
			objectId = reader.nextString();
			
		} else if ("objectVersion".equals(name)) {
			objectVersion = new Version(reader.nextString());
			
		} else if ("quantityInfo".equals(name)) {
            PropertyInfoCodec infoCodec = new PropertyInfoCodec();
            propertyInfo = (PropertyIndexTable) infoCodec.read(reader);
            
        } else if ("quantityData".equals(name)) {           
            radioLinks = new HashMap<LinkId, RadioLink>();

			int iterationCount = 0;
			if (reader.peek() != JsonToken.START_ARRAY) {
                throw new SLJsonProcessingException("Parsing failed, radio map error.");
            }
            
			// quantityInfo must come before quantityData in the input, because links are decoded
			// against the table; otherwise parsing fails here.
			if (propertyInfo == null) {
				throw new SLJsonProcessingException("Parsing failed, erronous radio map json representation.");
			}

			while (reader.next() != JsonToken.END_ARRAY) {
				if (iterationCount >= MAX_ITERATION_COUNT) {
					throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
				}
				iterationCount++;
				
				// Uses a new link codec for each element; a repeated link id replaces the earlier
				// link.
				RadioLink radioLink = (RadioLink) new RadioLinkCodec(propertyInfo).read(reader);
				radioLinks.put(radioLink.id(), radioLink);
			}
			
		} else if ("monitoredRegions".equals(name)) {
			MonitoredRegionsCodec regionsCodec = new MonitoredRegionsCodec();
			monitoredRegions = (MonitoredRegions) regionsCodec.read(reader);

        // older format without object id and version
        } else if ("radioLinks".equals(name)) {
            // Rejects an older-layout array once the current layout's objectId or objectVersion
            // has been read.
            if (objectId != null || objectVersion != null) {
				throw new SLIncompatibleVersionException("incompatible radio map object");
            } else {
              	radioLinks = new HashMap<LinkId, RadioLink>();
               	properties = new PropertyContainer();

				int iterationCount = 0;
				if (reader.peek() != JsonToken.START_ARRAY) {
                    throw new SLJsonProcessingException("Parsing failed, radio map error.");
                }
                
				while (reader.next() != JsonToken.END_ARRAY) {
					if (iterationCount >= MAX_ITERATION_COUNT) {
						throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
					}
					iterationCount++;
                
					// The container passed to each link read is the same one that validate
					// requires and build hands to the RadioMap.
					RadioLink radioLink = RadioLink.read(reader, properties);
					radioLinks.put(radioLink.id(), radioLink);
				}
            }
		} else {
			fieldCaught = false;
        }
		
		return fieldCaught;
	}
}
