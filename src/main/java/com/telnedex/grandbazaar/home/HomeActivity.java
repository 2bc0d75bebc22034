/*
 * Runs the home screen and offers static helpers that put shop, facility, special and zone objects
 * on a shared map held by MapHolder. onCreate adds the home fragment and stores the activity as a
 * static context, which every marker helper uses for resources and image loading, so an instance
 * must be created before any helper runs. Marker icons load through Picasso into targets that a
 * static list holds until clearMarkers empties it. onNewIntent passes an incoming shop extra to
 * selectShop, which clears the marker layers, adds one marker and zooms to it.
 */
package com.telnedex.grandbazaar.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;

import com.bradeto.mapapi.BradetoManager;
import com.bradeto.mapapi.data.AnnotationLayer;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.GeometryInlay;
import com.bradeto.mapapi.data.IdGeomReference;
import com.bradeto.mapapi.data.MLatLonPoint;
import com.bradeto.mapapi.data.MStyle;
import com.bradeto.mapapi.data.MapData;
import com.bradeto.mapapi.data.MapObjectInfo;
import com.bradeto.mapapi.data.MarkerIcon;
import com.bradeto.mapapi.data.MarkerOverlay;
import com.bradeto.mapapi.data.PointReference;
import com.bradeto.mapapi.render.MapViewRegion;
import com.bradeto.mapapi.standard.BradetoLocationManager;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseActivity;
import com.telnedex.grandbazaar.map.MapHolder;
import com.telnedex.grandbazaar.marker.ShopMarker;
import com.telnedex.grandbazaar.model.FacilityModel;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.model.SpecialModel;
import com.telnedex.grandbazaar.model.ZoneModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    /**
     * Set in onCreate and read by every static helper below.
     */
    private static Context context;
    /** Picasso holds its targets weakly: these keep the icon loads alive until the markers are cleared. */
    private static final List<Target> iconTargets = new ArrayList<Target>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start: after recreation the fragment manager restores HomeFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            HomeFragment fragment = HomeFragment.createInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, fragment, HomeFragment.TAG);
            ft.commit();
        }
        context = this;
        initInterstitial("ca-app-pub-0000000000000000/0000000000");
    }

    @Override
    protected void initBanner() {
        // Overrides BaseActivity's banner setup so this screen shows no bottom banner.
        showBottomBanner = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent call below reads the new extras rather than
        // the launching intent's.
        setIntent(intent);
        ShopModel shop = getIntent().getParcelableExtra("shop");

        if (shop != null) {
            selectShop(shop);
        }

        // Pops one back-stack entry, returning to the fragment beneath it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * clearMap runs first so the new marker is not wiped. The zoom reads the marker's pending
     * location, which is set at once even when its icon loads later.
     */
    public static void selectShop(ShopModel shop) {
        clearMap();
        MarkerOverlay marker = addShopMarker(shop);
        zoomCenterOnMarker(marker);
    }

    public static void zoomCenterOnMarker(MarkerOverlay marker) {
        BradetoManager manager = MapHolder.getBradetoManager();
        PointReference location = marker.getPendingLocation();
        DrawingLevel drawingLevel = manager.getMapData().getCurrentLevel();
        // Converts the marker's lat/lon into map coordinates on the current drawing level. Index 0
        // is x and index 1 is y.
        float[] positionXY = location.getXY(drawingLevel);

        MapViewRegion viewRegion = manager.getViewRegion();
        // Zoom 6 around the marker. showAllMap uses 0 for the whole map.
        viewRegion.setView(6f, positionXY[0], positionXY[1]);
    }

    /**
     * Always returns the marker at once. With an icon URL, the marker itself is the Picasso
     * target, kept via keep, and this method neither sets its detail nor adds it to a layer.
     * Without one, it gets the default image and its shop as detail, and joins markerLayer right
     * away.
     */
    public static MarkerOverlay addShopMarker(final ShopModel shopModel) {
        final ShopMarker marker = new ShopMarker(context, shopModel);
        marker.setLocation(new MLatLonPoint(Double.valueOf(shopModel.getLatitude()),
                Double.valueOf(shopModel.getLongitude()), MapHolder.MAP_LEVEL_ID));
        marker.setName(shopModel.getName());

        if (shopModel.getIconUrl() != null && shopModel.getIconUrl().length() > 0) {
            // Delays the load by 50 ms on the calling thread's looper, so the caller must be on a
            // thread with a Looper, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(context).load(shopModel.getIconUrl()).into(keep(marker));
                }
            }, 50);
        } else {
            marker.setImageDefault();
            marker.setDetail(MapObjectInfo.DETAIL_OBJECT, shopModel);
            MapHolder.markerLayer.addAnnotation(marker);
        }
        return marker;
    }

    /**
     * The marker joins facilityMarkerLayer immediately with no detail and no image. Its icon is
     * attached only when the bitmap arrives, and a failed load leaves it without a custom image.
     */
    public static void addFacilityMarker(FacilityModel facilityModel) {
        final MarkerOverlay marker = new MarkerOverlay();
        marker.setLocation(new MLatLonPoint(Double.valueOf(facilityModel.getLatitude()),
                Double.valueOf(facilityModel.getLongitude()), MapHolder.MAP_LEVEL_ID));
        marker.setName(facilityModel.getFacilityName());

        Picasso.with(context).load(facilityModel.getImage()).into(keep(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Scales to 60×60 px and anchors at 30,30, the centre.
                bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                Drawable d = new BitmapDrawable(context.getResources(), bitmap);
                MarkerIcon icon = new MarkerIcon(d, 30, 30);
                marker.setImageCustom(icon);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        }));

        MapHolder.facilityMarkerLayer.addAnnotation(marker);
    }

    /**
     * The marker joins specialLayer only inside onBitmapLoaded, so a failed icon load leaves it
     * off the map.
     */
    public static void addSpecialMarker(final SpecialModel speical) {
        final MarkerOverlay marker = new MarkerOverlay();
        marker.setLocation(new MLatLonPoint(Double.valueOf(speical.getLatitude()),
                Double.valueOf(speical.getLongitude()), MapHolder.MAP_LEVEL_ID));
        marker.setName(speical.getName());

        Picasso.with(context).setLoggingEnabled(true);

        Picasso.with(context).load(speical.getIconUrl()).into(keep(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // With the density set to 160 dpi, the scaled sizes below equal pixel sizes. A
                // 48×48 icon gets offsets 24,24, and odd sizes round down through integer division
                // (25 gives 12).
                bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

                Drawable d = new BitmapDrawable(context.getResources(), bitmap);

                // Anchor the icon at its center
                float offsetX = (bitmap.getScaledWidth(DisplayMetrics.DENSITY_DEFAULT) / 2);
                float offsetY = (bitmap.getScaledHeight(DisplayMetrics.DENSITY_DEFAULT) / 2);

                MarkerIcon icon = new MarkerIcon(d, offsetX, offsetY);
                marker.setImageCustom(icon);

                marker.setDetail(MapObjectInfo.DETAIL_OBJECT, speical);
                MapHolder.specialLayer.addAnnotation(marker);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        }));
    }

    /**
     * Draws a zone by referencing map geometry by id instead of supplying coordinates, with the
     * zone's colour overriding the geometry's style.
     */
    public static void addGeometryInlay(ZoneModel zone) {
        MStyle style = new MStyle(zone.getColor(), Color.BLACK, 1f, Color.BLACK);
        GeometryInlay inlay = new GeometryInlay();
        inlay.setGeomReference(new IdGeomReference(zone.getGeometryId()));
        inlay.setName("Zone");
        inlay.setAnnotationName("Zone");
        inlay.setDetail(MapObjectInfo.DETAIL_OBJECT, zone);
        inlay.setOverrideStyle(style);
        MapHolder.geometryLayer.addAnnotation(inlay);
    }

    /**
     * Clears every layer except the geometry, special and user-location layers, so zones, specials
     * and position survive selectShop and loadZones. Layers are matched by name, and each cleared
     * layer is passed back to addLayer.
     */
    public static void clearMap() {
        MapData data = MapHolder.getBradetoManager().getMapData();
        for (AnnotationLayer layer : data.getLayerList()) {
            if (!layer.getName().equals(MapHolder.geometryLayer.getName()) &&
                    !layer.getName().equals(MapHolder.specialLayer.getName()) &&
                    !layer.getName().equals(BradetoLocationManager.LOCATION_LAYER)) {
                layer.clear();
                data.addLayer(layer);
            }
        }
    }

    private static Target keep(Target target) {
        iconTargets.add(target);
        return target;
    }

    /**
     * Dropping the held targets lets pending shop icon loads be collected. The layer is hidden and
     * shown again after clearing.
     */
    public static void clearMarkers() {
        iconTargets.clear();
        MapHolder.selectionManager.clearSelection();

        MapHolder.markerLayer.clear();
        MapHolder.markerLayer.hide();
        MapHolder.markerLayer.show();
    }

    /**
     * Unlike clearMarkers, this leaves iconTargets untouched, so facility icon targets stay held.
     */
    public static void clearFacilityMarkers() {
        MapHolder.selectionManager.clearSelection();

        MapHolder.facilityMarkerLayer.clear();
        MapHolder.facilityMarkerLayer.hide();
        MapHolder.facilityMarkerLayer.show();
    }

    public static void loadZones() {
        // clearMap skips geometryLayer, so this only empties the marker layers and then adds one
        // inlay per zone in MapHolder.zoneList.
        clearMap();
        for (ZoneModel zone: MapHolder.zoneList) {
            addGeometryInlay(zone);
        }
    }

    public static void loadSpecials() {
        // Clears nothing first. Each special joins specialLayer once its icon loads.
        for (SpecialModel specialModel: MapHolder.specialList) {
            addSpecialMarker(specialModel);
        }
    }

    public static void showAllMap() {
        MapViewRegion viewRegion = MapHolder.getBradetoManager().getViewRegion();
        // Zoom 0 centred on the map centre stored in MapHolder.
        viewRegion.setView(0f, MapHolder.mapCenterX, MapHolder.mapCenterY);
    }
}
