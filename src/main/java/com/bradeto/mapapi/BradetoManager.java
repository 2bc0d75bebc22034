/*
 * Acts as the hub that creates the library's data, view region, theme, tile and error monitoring
 * objects on first request and wires them to one another as listeners. Getters are synchronized on
 * the instance and cache each object, so later calls return the same one until close drops them.
 * It also tracks the current map view, pushing each change to registered MapViewListeners, and
 * holds one static application context shared by all instances.
 */
package com.bradeto.mapapi;

import android.content.Context;

import com.bradeto.mapapi.data.MapData;
import com.bradeto.mapapi.data.MapThemeManager;
import com.bradeto.mapapi.render.MapViewRegion;
import com.bradeto.mapapi.render.BradetoMapView;
import com.bradeto.mapapi.render.TileManager;
import com.bradeto.mapapi.store.DataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BradetoManager {
    /**
     * Guarded by its own monitor rather than the instance lock, so listener changes do not contend
     * with the lazy getters.
     */
    private List<MapViewListener> mapViewListeners = new ArrayList<MapViewListener>();

    /**
     * This field is static, so setApplicationContext on any instance sets the context that every
     * caller of getApplicationContext sees. BradetoErrors and Notifier read it from here.
     */
    private static Context appContext;
    private DataStore dataStore;
    private MapData mapData;
    private MapViewRegion viewRegion;
    private MapThemeManager themeManager;
    private TileManager tileManager;
    private ErrorMonitor netMonitor;

    private String lang;

    /**
     * Written under mapViewLock in setMapView but read without it in redrawMap.
     */
    private BradetoMapView mapView;
    private Object mapViewLock = new Object();

    public BradetoManager() {
    }

    public void setApplicationContext(Context context) {
        appContext = context;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public void setRequestKey(String reqKey) {
        DataStore ds = getDataStore();
        ds.setRequestKey(reqKey);
    }

    /**
     * The single monitor is registered with both MapData and MapThemeManager, and close does not
     * reset it, so it survives a rebuild.
     */
    public synchronized ErrorMonitor getErrorMonitor() {
        if (netMonitor == null) netMonitor = new ErrorMonitor();
        return netMonitor;
    }

    public synchronized MapData getMapData() {
        if (mapData == null) {
            // The field is set before getViewRegion runs. getViewRegion calls back into
            // getMapData, which then sees a non-null field and returns it instead of recursing.
            // The lock is reentrant, so the nested call does not block.
            mapData = new MapData(this);

            ErrorMonitor monitor = getErrorMonitor();
            mapData.addCommunityChangedListener(monitor);

            getViewRegion();
        }
        return mapData;
    }

    public synchronized MapViewRegion getViewRegion() {
        if (viewRegion == null) {
            // Set before calling getMapData, because a first call to getMapData comes back here
            // and must find this region rather than make another; from either entry point exactly
            // one region ends up registered as a community listener.
            viewRegion = new MapViewRegion(this);

            MapData md = getMapData();
            md.addCommunityChangedListener(viewRegion);
        }
        return viewRegion;
    }

    public synchronized TileManager getTileManager() {
        if (tileManager == null) {
            tileManager = new TileManager(this);
            // Building the tile manager also builds MapData and the view region if they are
            // absent.
            tileManager.setMapData(getMapData());
        }
        return tileManager;
    }

    public synchronized MapThemeManager getMapThemeManager() {
        if (themeManager == null) {
            themeManager = new MapThemeManager(this);
            ErrorMonitor monitor = getErrorMonitor();
            themeManager.addThemeListener(monitor);
        }
        return themeManager;
    }

    public synchronized DataStore getDataStore() {
        if (dataStore == null) {
            dataStore = new DataStore();
            // A new store takes the cached or locale default language; setLang keeps the two in
            // step afterwards.
            dataStore.setLang(getLang());
        }
        return dataStore;
    }

    public String getLang() {
        if (lang == null) {
            // Taken from the default locale once and cached, so a later locale change is not seen
            // unless setLang is called.
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
        DataStore ds = getDataStore();
        ds.setLang(lang);
    }

    public void setMapView(BradetoMapView mapView) {
        synchronized (mapViewLock) {
            this.mapView = mapView;
            if (mapView != null) {
                // tileManager is read directly, so getTileManager must have run before a non-null
                // view is set here.
                tileManager.notifyNewMapView();
            }
            synchronized (mapViewListeners) {
                for (MapViewListener mvl : mapViewListeners) {
                    // Listeners are told of null views too, so they can drop the old view.
                    mvl.setMapView(mapView);
                }
            }
        }
    }

    public void addMapViewListener(MapViewListener mapViewListener) {
        synchronized (mapViewListeners) {
            // contains uses equals, so a listener equal to one already present is ignored.
            if (!mapViewListeners.contains(mapViewListener)) {
                mapViewListeners.add(mapViewListener);
            }
        }
    }

    public void removeMapViewListener(MapViewListener mapViewListener) {
        // The listener is cleared even if it was never registered.
        mapViewListener.setMapView(null);
        synchronized (mapViewListeners) {
            mapViewListeners.remove(mapViewListener);
        }
    }

    public void clearMapViewListeners() {
        synchronized (mapViewListeners) {
            for (MapViewListener mv : mapViewListeners) {
                mv.setMapView(null);
            }
            mapViewListeners.clear();
        }
    }

    /**
     * Forces a redraw of the map view.
     *
     * @return true if the map view was successfully updated, and false if there is currently no map view.
     */
    public boolean redrawMap() {
        // Copied once so a concurrent setMapView(null) cannot null the field between the check and
        // the call.
        BradetoMapView mmv = mapView;
        if (mmv != null) {
            mmv.redrawMap();
            return true;
        }
        return false;
    }

    /**
     * Clears the map view listeners, drops the managed objects and stops the tile manager
     */
    public void close() {
        clearMapViewListeners();
        // Nulled fields are rebuilt by their getters on next use; netMonitor, lang and the static
        // context are kept.
        dataStore = null;
        mapData = null;
        viewRegion = null;
        themeManager = null;
        if (tileManager != null) {
            // Stopped before it is dropped; it is the only managed object given a stop step here.
            tileManager.stop();
            tileManager = null;
        }
    }
}
