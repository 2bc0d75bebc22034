package com.galtanor.slutilities.geofencing.geometries;

public class SLGeometryId {

    /**
     * Name of the geometry.
     */
    private String name;

    /**
     * Constructor for {@link SLGeometryId}.
     *
     * @param name Name of the geometry.
     */
    public SLGeometryId(String name) {
        this.name = name;
    }

    /**
     * Verify equality of {@link SLGeometryId}.
     *
     * @return True, if equal otherwise false.
     */
    @Override
    public boolean equals(Object object) {
        // Two ids are equal when their names are equal. A null name makes equals and hashCode
        // throw NullPointerException.
        if (object instanceof SLGeometryId) {
            return this.name.equals(((SLGeometryId) object).name);
        }
        // Any other object, such as a String, is compared with the name itself.
        return this.name.equals(object);
    }

    /**
     * Get the geometry name.
     *
     * @return Name of the geometry.
     */
    public String getGeometryId() {
        return this.name;
    }

    /**
     * Returns a hash value for the object. This method is supported for the benefit of hash tables.
     *
     * @return A hash value for the object.
     */
    @Override
    public int hashCode() {
        // Derived from the name alone, so ids that are equal by name share a hash.
        return this.name.hashCode();
    }

    /**
     * Returns a {@link String} representation for the object.
     *
     * @return A {@link String} representation for the object.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
