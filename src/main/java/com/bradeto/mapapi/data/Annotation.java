package com.bradeto.mapapi.data;

import android.util.SparseArray;

/**
 * What an AnnotationLayer holds: a named object with detail objects by type code. A change
 * marks the map's annotations for the next synchMarkerData and redraws.
 */
public abstract class Annotation {
    private String name;
    private final SparseArray<Object> details = new SparseArray<Object>();
    volatile AnnotationLayer layer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The annotation name is not shown or looked up anywhere. */
    public void setAnnotationName(String annotationName) {
    }

    /** @param type a detail type code; MapObjectInfo.DETAIL_OBJECT holds the app's model object */
    public void setDetail(int type, Object detail) {
        synchronized (details) {
            details.put(type, detail);
        }
    }

    public Object getDetail(int type) {
        synchronized (details) {
            return details.get(type);
        }
    }

    protected void changed() {
        AnnotationLayer l = layer;
        if (l != null) l.changed();
    }
}
