/*
 * Feeds a scripted walk of locations through SLIndoorLocationManager.deliverLocation into a
 * GeofencingManager holding a circle, a rectangle and a parallelogram, and records each enter and
 * leave callback. Each event is tagged with the index of the location that caused it, through the
 * shared counter step. The test then compares the whole event list, so a missing, extra or early
 * event fails it. Positions are given in metres on a local flat grid and turned into coordinates
 * by at.
 */
package com.galtanor.slutilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.geometries.SLParallelogram;
import com.galtanor.slutilities.geofencing.geometries.SLRectangle;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GeofencingManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeofencingTest {

    @Rule
    public MapServerRule mapServer = new MapServerRule();

    /** A point x metres east and y metres north of 41.0110 N, 28.9680 E on floor 1. */
    private static SLCoordinate3D at(double x, double y) {
        // Metres per degree of latitude on a sphere of the WGS84 equatorial radius, about 111319.5
        // m; longitude degrees are scaled by the cosine of the latitude, so 1 m east is a smaller
        // angle than 1 m north.
        double metresPerDegree = 6378137.0 * Math.PI / 180.0;
        return new SLCoordinate3D(41.0110 + y / metresPerDegree,
                28.9680 + x / (metresPerDegree * Math.cos(Math.toRadians(41.0110))), new FloorNr(1));
    }

    @Test
    public void locationsCrossingEachShapeEnterAndLeaveOnceBeyondTheHysteresis() throws Exception {
        GeofencingManager geofencing = new GeofencingManager();
        final List<String> events = new ArrayList<String>();
        // A one-element array so the anonymous listener can read the index that the loop below
        // advances.
        final int[] step = {0};
        geofencing.addListener(new SLGeofencingListener() {
            @Override
            public void didEnterGeometry(SLGeometry geometry) {
                events.add(step[0] + " enter " + geometry.getGeometryId().getGeometryId());
            }

            @Override
            public void didLeaveGeometry(SLGeometry geometry) {
                events.add(step[0] + " leave " + geometry.getGeometryId().getGeometryId());
            }
        });
        // radius 5 m; a 10 m x 5 m rectangle whose second edge is given askew; a parallelogram
        // with edges (10, 0) and (5, 5). Each keeps the default hysteresis of 2 m.
        geofencing.addGeometry(new SLCircle(new SLGeometryId("circle"), at(0, 0), 5));
        geofencing.addGeometry(new SLRectangle(new SLGeometryId("rectangle"), at(20, 0), at(30, 0), at(21, 5)));
        geofencing.addGeometry(new SLParallelogram(new SLGeometryId("parallelogram"), at(-30, 0), at(-20, 0), at(-25, 5)));

        SLIndoorLocationManager manager = new SLIndoorLocationManager(RuntimeEnvironment.getApplication(), "YOUR_MAP_ID", "YOUR_CUSTOMER_ID");
        manager.setGeofencingManager(geofencing);
        // Traced against the 2 m band. Circle: 3 m from the centre enters at step 0, and 6 m is
        // only 1 m outside, so no leave until 8 m at step 3. Rectangle: (21, 4) enters at step 4,
        // 1 m above its top edge at step 5 stays, and 3 m above at step 6 leaves. Parallelogram:
        // at y = 2 it spans x −28 to −18, so (−22, 2) enters at step 7. (−17, 2) is about 0.7 m
        // from the slanted edge and stays; (−14, 2) is about 2.8 m away and leaves at step 9.
        double[][] path = {{0, 3}, {0, 6}, {0, 4}, {0, 8}, {21, 4}, {25, 6}, {25, 8}, {-22, 2}, {-17, 2}, {-14, 2}};
        for (; step[0] < path.length; step[0]++) {
            SLIndoorLocationManager.deliverLocation(manager, at(path[step[0]][0], path[step[0]][1]), 1.0, null);
            // Runs anything the delivery posted to the main looper before the counter moves on, so
            // each callback is tagged with this step's index.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("0 enter circle", "3 leave circle", "4 enter rectangle", "6 leave rectangle",
                "7 enter parallelogram", "9 leave parallelogram"), events);
    }
}
