/*
 * Keeps the known properties, each a typed adapter keyed by its PropertyId, in a LinkedHashMap so
 * iteration follows first insertion order, which index tables built from it rely on.
 * internProperty and addPropertyIds create adapters on demand through createProperty, which picks
 * the adapter class from the id's runtime type, while addProperty stores ready-made ones. Equality
 * and hashing delegate to the map, so two containers with the same entries are equal whatever
 * their order.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

final public class PropertyContainer implements Iterable<PropertyId> {
	/**
	 * Putting an id that is already present replaces its value but keeps its original position in
	 * the iteration order.
	 */
	private LinkedHashMap<PropertyId, Property> properties;

	public PropertyContainer() {
		this.properties = new LinkedHashMap<PropertyId, Property>();
	}

	/**
	 * The instanceof chain picks the adapter that matches the id's concrete subtype; the order of
	 * the tests matters only for an id that implements more than one of these types.
	 */
	private void createProperty(PropertyId propertyId) {
		Property property;
		if (propertyId instanceof DoubleProperty) {
			property = new DoublePropertyAdapter((DoubleProperty) propertyId); 

		} else if (propertyId instanceof IntProperty) {
			property = new IntPropertyAdapter((IntProperty) propertyId); 

		} else if (propertyId instanceof StringProperty) {
			property = new StringPropertyAdapter((StringProperty) propertyId); 
			
		} else if (propertyId instanceof BoolProperty) {
			property = new BoolPropertyAdapter((BoolProperty) propertyId); 
			
		} else if (propertyId instanceof LongProperty) {
			property = new LongPropertyAdapter((LongProperty) propertyId); 
			
		} else if (propertyId instanceof FloatProperty) {
			property = new FloatPropertyAdapter((FloatProperty) propertyId); 
			
		} else {
			property = null;
		} 
		addProperty(property);
	}
	
	/**
	 * Returns the canonical id. When the string's id is already stored, the stored property's own
	 * id instance is returned in place of the freshly made one; otherwise a new adapter is
	 * registered under the new id.
	 */
	final public PropertyId internProperty(String underLyingIdStr) {
		PropertyId propertyId = PropertyId.of(underLyingIdStr);
		Property property = properties.get(propertyId);
		if (property == null) {
			createProperty(propertyId);
		} else {
			propertyId = property.getId();
		}
		return propertyId;
	}

	final public Property getProperty(PropertyId propertyId) {
		return properties.get(propertyId);
	}

	/**
	 * Returns the map's live key view, so later additions show up in it, and removing from it
	 * removes entries from the container.
	 */
	final public Set<PropertyId> propertyIds() {
		return properties.keySet();
	}

	final public void addProperty(Property property) {
		properties.put(property.getId(), property);
	}

	/**
	 * Ids already present are skipped, so existing adapters are kept rather than replaced.
	 */
	final public void addPropertyIds(Set<PropertyId> propertyIds) {
		for (PropertyId propertyId : propertyIds) {
			if (!containsProperty(propertyId)) {
				createProperty(propertyId);
			}
		}
	}

	final public boolean containsProperty(PropertyId propertyId) {
		return properties.containsKey(propertyId);
	}
	
    @Override
    final public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((properties == null) ? 0 : properties.hashCode());
    	return result;
    }
    
    @Override
    final public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	PropertyContainer other = (PropertyContainer) obj;
    	if (properties == null) {
    		if (other.properties != null)
    			return false;
    	} else if (!properties.equals(other.properties))
    		return false;
    	return true;
    }
    
	@Override
	final public Iterator<PropertyId> iterator() {
		return properties.keySet().iterator();
	}

	@Override
	final public String toString() {
		return "PropertyContainer=" + properties.toString();
	}
}
