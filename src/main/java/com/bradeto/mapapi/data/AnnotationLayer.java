package com.bradeto.mapapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of annotations that is shown or hidden as a whole. It takes part in the map once
 * MapData.addLayer has taken it; hidden layers are neither drawn nor hit.
 */
public class AnnotationLayer {
    private final String name;
    private final List<Annotation> annotations = new ArrayList<Annotation>();
    private volatile boolean shown;
    volatile MapData mapData;

    /** The title is not shown anywhere. */
    public AnnotationLayer(String name, String title) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        shown = true;
        changed();
    }

    public void hide() {
        shown = false;
        changed();
    }

    public void addAnnotation(Annotation annotation) {
        synchronized (annotations) {
            if (!annotations.contains(annotation)) annotations.add(annotation);
        }
        annotation.layer = this;
        changed();
    }

    public void clear() {
        synchronized (annotations) {
            annotations.clear();
        }
        changed();
    }

    /** @return a copy, safe to walk while others change the layer */
    public List<Annotation> getAnnotations() {
        synchronized (annotations) {
            return new ArrayList<Annotation>(annotations);
        }
    }

    void changed() {
        MapData md = mapData;
        if (md != null) md.annotationsChanged();
    }
}
