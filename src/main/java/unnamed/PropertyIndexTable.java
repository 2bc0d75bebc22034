/*
 * Gives each property of a container a dense integer index and answers lookups both ways between
 * index and PropertyId. The public constructor numbers the ids from 0 in the container's iteration
 * order, so the same container always yields the same numbering. The protected constructor takes
 * ready maps as they are, and its caller must keep them inverse to each other. Equality and
 * hashing use the container and the index-to-id map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final public class PropertyIndexTable implements PropertyIndexMap,JsonModel  {
	protected Version version = new Version("1.0.0");	// object version
	
	public PropertyContainer properties;
	Map<PropertyIndex,PropertyId> idToProperty;		// maps uids to property ids
	private Map<PropertyId,PropertyIndex> propertyToId;		// maps property ids to uids

	public PropertyIndexTable(PropertyContainer properties) {
		this.properties = properties;
		buildMappings();
	}

	protected PropertyIndexTable(PropertyContainer properties, Map<PropertyIndex,PropertyId> idToProperty, Map<PropertyId,PropertyIndex> propertyToId) {
		this.properties = properties;
		this.idToProperty = idToProperty;
		this.propertyToId = propertyToId;
	}

	/**
	 * Example: a container holding a, b and c in insertion order gives a→0, b→1 and c→2, plus the
	 * inverse entries. Each index is new and the container's keys are distinct, so a non-null
	 * previous value from put means the two maps disagree, and construction fails with a
	 * RuntimeException.
	 */
	private void buildMappings() {
		idToProperty = new HashMap<PropertyIndex,PropertyId>();
		propertyToId = new HashMap<PropertyId,PropertyIndex>();

		Integer i = 0;
		for (PropertyId propertyId : properties) {
			PropertyIndex index = new PropertyIndex(i++);
			if (idToProperty.put(index, propertyId) != null) {
				throw new RuntimeException("uid to property id mapping error");
			} else if (propertyToId.put(propertyId, index) != null) {
				throw new RuntimeException("uid to property id mapping error");
			}
		}
	}

	/**
	 * Yields null for an index that was not assigned, such as one at or beyond the container's
	 * size.
	 */
	@Override
	final public PropertyId propertyId(PropertyIndex index) {
		return idToProperty.get(index);
	}

	/**
	 * Yields null for an id the container lacked when the table was built; properties added to the
	 * container later are not numbered.
	 */
	@Override
	final public PropertyIndex indexOf(PropertyId id) {
		return propertyToId.get(id);
	}

    @Override
    final public boolean equals(Object obj) {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	PropertyIndexTable other = (PropertyIndexTable) obj;
    	if (properties == null) {
    		if (other.properties != null)
    			return false;
    	} else if (!properties.equals(other.properties))
    		return false;
    	if (idToProperty == null) {
    		if (other.idToProperty != null)
    			return false;
    	} else if (!idToProperty.equals(other.idToProperty))
    		return false;
    	return true;
    }

    @Override
    final public int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((properties == null) ? 0 : properties.hashCode());
    	result = prime * result + ((idToProperty == null) ? 0 : idToProperty.hashCode());
    	return result;
    }

	@Override
	final public String toString() {
		return "PropertyContainerCore [properties=" + properties + ", uidToPropertyIdMap=" + idToProperty + "]";
	}
}
