package com.bradeto.mapapi.data;

import android.os.Handler;
import android.os.Looper;

import com.bradeto.mapapi.BradetoErrors;
import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.store.DataStore;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The root of the venue model: loads a community with its first drawing and level through the
 * DataStore, holds the current level and the annotation layers, and tells listeners on the main
 * thread. The render thread applies level switches and annotation changes in synchLevelData and
 * synchMarkerData.
 */
public class MapData {
    public static final int COMMUNITY_CHANGED = 1;
    public static final int DRAWING_CHANGED = 2;
    public static final int LEVEL_CHANGED = 4;
    private static final int NO_LEVEL = PointReference.NO_LEVEL;

    private final BradetoManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<CommunityChangedListener> listeners = new CopyOnWriteArrayList<CommunityChangedListener>();
    private final List<AnnotationLayer> layers = new ArrayList<AnnotationLayer>();
    private volatile Community community;
    private volatile DrawingLevel currentLevel;
    private volatile int pendingLevelId = NO_LEVEL;
    private volatile boolean annotationsDirty;

    public MapData(BradetoManager manager) {
        this.manager = manager;
    }

    /** A listener is held once, however often it is added. */
    public void addCommunityChangedListener(CommunityChangedListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeCommunityChangedListener(CommunityChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the community, its first drawing and that drawing's first level; listeners hear the
     * result on the main thread, never from inside this call.
     */
    public void openCommunity(final int communityId) {
        manager.getDataStore().requestCommunity(communityId, new DataStore.Listener<JsonObject>() {
            @Override
            public void onLoaded(JsonObject data) {
                final Community c;
                try {
                    c = new Community(data);
                } catch (RuntimeException e) {
                    fireError(communityId, NO_LEVEL, NO_LEVEL, BradetoErrors.COMMUNITY_MAP_PARSING_ERROR);
                    return;
                }
                if (c.getDrawings().isEmpty() || c.getDrawings().get(0).getLevels().isEmpty()) {
                    fireError(communityId, NO_LEVEL, NO_LEVEL, BradetoErrors.DRAWING_LEVEL_PARSING_ERROR);
                    return;
                }
                final Drawing d = c.getDrawings().get(0);
                final DrawingLevel level = d.getLevels().get(0);
                loadLevel(level, new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                community = c;
                                currentLevel = level;
                                annotationsChanged();
                                for (CommunityChangedListener l : listeners) {
                                    l.onCommunityChanged(c, d, level, COMMUNITY_CHANGED | DRAWING_CHANGED | LEVEL_CHANGED);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                fireError(communityId, NO_LEVEL, NO_LEVEL, errorCode);
            }
        });
    }

    /** Requests the level's geometry once; a failure is reported and not retried. */
    private void loadLevel(final DrawingLevel level, final Runnable then) {
        synchronized (level) {
            if (level.requested) return;
            level.requested = true;
        }
        final Drawing d = level.getDrawing();
        final int cid = d.getCommunity().getId();
        manager.getDataStore().requestLevelGeometry(cid, d.getId(), level.getLevelId(), new DataStore.Listener<JsonObject>() {
            @Override
            public void onLoaded(JsonObject data) {
                try {
                    level.loadGeometry(data);
                } catch (RuntimeException e) {
                    onError(BradetoErrors.LEVEL_GEOM_PARSING_ERROR);
                    return;
                }
                then.run();
            }

            @Override
            public void onError(int errorCode) {
                fireError(cid, d.getId(), level.getLevelId(), errorCode);
            }
        });
    }

    private void fireError(final int cid, final int did, final int lid, final int error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CommunityChangedListener l : listeners) l.onCommunityError(cid, did, lid, error, 0);
            }
        });
    }

    /** @return null until a community is loaded */
    public Community getCommunity() {
        return community;
    }

    /** @return null until a community is loaded */
    public DrawingLevel getCurrentLevel() {
        return currentLevel;
    }

    /** Asks for that level of the current drawing; synchLevelData shows it once it is loaded. */
    public void setLevel(int levelId) {
        pendingLevelId = levelId;
        manager.redrawMap();
    }

    /** @return a copy of the layers, safe to walk while layers are added */
    public List<AnnotationLayer> getLayerList() {
        synchronized (layers) {
            return new ArrayList<AnnotationLayer>(layers);
        }
    }

    /** A layer is held once, however often it is added. */
    public void addLayer(AnnotationLayer layer) {
        synchronized (layers) {
            if (!layers.contains(layer)) layers.add(layer);
        }
        layer.mapData = this;
        annotationsChanged();
    }

    void annotationsChanged() {
        annotationsDirty = true;
        manager.redrawMap();
    }

    /** Render thread: makes a requested level current once its geometry is loaded. */
    public void synchLevelData() {
        int levelId = pendingLevelId;
        DrawingLevel current = currentLevel;
        if (levelId == NO_LEVEL || current == null) return;
        DrawingLevel next = current.getDrawing().getLevel(levelId);
        if (next == null || next == current) {
            pendingLevelId = NO_LEVEL;
        } else if (next.isLoaded()) {
            currentLevel = next;
            pendingLevelId = NO_LEVEL;
            annotationsDirty = true;
        } else {
            loadLevel(next, new Runnable() {
                @Override
                public void run() {
                    manager.redrawMap();
                }
            });
        }
    }

    /**
     * Render thread: puts the markers and geometry inlays of the shown layers on the current level,
     * applying pending marker locations.
     */
    public void synchMarkerData() {
        DrawingLevel level = currentLevel;
        if (!annotationsDirty || level == null) return;
        annotationsDirty = false;
        List<MarkerOverlay> markers = new ArrayList<MarkerOverlay>();
        Map<Integer, GeometryInlay> inlays = new HashMap<Integer, GeometryInlay>();
        for (AnnotationLayer layer : getLayerList()) {
            if (!layer.isShown()) continue;
            for (Annotation a : layer.getAnnotations()) {
                if (a instanceof MarkerOverlay) {
                    MarkerOverlay mo = (MarkerOverlay) a;
                    mo.applyLocation();
                    if (mo.getLocation() != null && mo.getMarkerXY(level) != null) markers.add(mo);
                } else if (a instanceof GeometryInlay) {
                    IdGeomReference ref = ((GeometryInlay) a).getGeomReference();
                    Integer id = ref == null ? null : ref.getGeometryId();
                    if (id != null && level.getGeometry(id) != null) inlays.put(id, (GeometryInlay) a);
                }
            }
        }
        level.setMarkerOverlays(markers);
        level.setInlays(inlays);
        manager.redrawMap();
    }
}
