package com.bradeto.mapapi.data;

/**
 * Names a server geometry by its id; the level that holds it is found by search.
 */
public class IdGeomReference {
    private final Integer geometryId;

    public IdGeomReference(Integer geometryId) {
        this.geometryId = geometryId;
    }

    /** @return the id, or null when none was given */
    public Integer getGeometryId() {
        return geometryId;
    }
}
