package com.bradeto.mapapi.data;

/**
 * Restyles an existing geometry of the venue with an override style and gives it a detail object
 * for hit checks.
 */
public class GeometryInlay extends Annotation {
    private volatile IdGeomReference geomReference;
    private volatile MStyle overrideStyle;

    public void setGeomReference(IdGeomReference geomReference) {
        this.geomReference = geomReference;
        changed();
    }

    public IdGeomReference getGeomReference() {
        return geomReference;
    }

    public void setOverrideStyle(MStyle overrideStyle) {
        this.overrideStyle = overrideStyle;
        changed();
    }

    public MStyle getOverrideStyle() {
        return overrideStyle;
    }
}
