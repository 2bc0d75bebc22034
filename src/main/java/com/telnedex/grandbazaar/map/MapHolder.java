package com.telnedex.grandbazaar.map;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.standard.BradetoLocationManager;
import com.bradeto.mapapi.standard.RouteManager;
import com.bradeto.mapapi.standard.SearchManager;
import com.bradeto.mapapi.standard.SelectionManager;
import com.telnedex.grandbazaar.model.SpecialModel;
import com.telnedex.grandbazaar.model.ZoneModel;

import java.util.List;

/**
 * Static holder of the shared map state, layers and managers used by the app's
 * location provider, the MapClickHandler and the map screens.
 */
public class MapHolder
{
    /**
     * Created lazily by getBradetoManager and then shared by every caller for the life of the
     * process.
     */
    private static BradetoManager bradetoManager = null;
    public static final String SL_CUSTOMER_ID = "YOUR_SL_CUSTOMER_ID";
    public static final String SL_MAP_ID ="YOUR_SL_MAP_ID";

    public final static String BRADETO_REQUEST_KEY = "YOUR_BRADETO_REQUEST_KEY";
    public static final int COMMUNITY_ID = 20486;
    public static final int MAP_LEVEL_ID = 32700;
    /**
     * These statics are shared by all map users. They keep their values across screens until the
     * process ends.
     */
    public static float mapCenterX = 0;
    public static float mapCenterY = 0;
    public static boolean isCustomSelectionMode = false;
    
    public static RouteManager routeManager;
	public static SearchManager searchManager;
	public static SelectionManager selectionManager;
    
    // Annotation layer to hold markers
    public static AnnotationLayer markerLayer;
    
    // Annotation layer to hold geometries
    public static AnnotationLayer geometryLayer;
    
    public static AnnotationLayer specialLayer;
    
    public static AnnotationLayer facilityMarkerLayer;
    
    public static List<SpecialModel> specialList;    
    public static List<ZoneModel> zoneList;
    
    /**
     * Created eagerly, so readers need no null check. Click behavior is changed by setting its
     * listener, not by replacing the handler.
     */
    public static MapClickHandler mapClickHandler = new MapClickHandler();
    
    public static BradetoLocationManager locationManager;
    
    public static BradetoManager getBradetoManager()
    {
        if ( bradetoManager == null ) {
            bradetoManager = new BradetoManager();
        }

        return bradetoManager;
    }
}
