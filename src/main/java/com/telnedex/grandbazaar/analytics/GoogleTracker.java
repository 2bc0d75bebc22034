/*
 * Names the current screen on the tracker the application holds, then sends one screen-view hit
 * for it.
 */
package com.telnedex.grandbazaar.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telnedex.grandbazaar.application.GrandBazaarApplication;

/**
 * Reports screen views through the application's analytics tracker.
 */
public class GoogleTracker {

    public static void trackPage(String screenName) {
        Tracker tracker = GrandBazaarApplication.getTracker();
        // The name stays set on the shared tracker, so later hits also carry it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
