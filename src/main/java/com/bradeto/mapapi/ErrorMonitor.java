package com.bradeto.mapapi;

import android.app.Activity;

import com.bradeto.mapapi.data.Community;
import com.bradeto.mapapi.data.CommunityChangedListener;
import com.bradeto.mapapi.data.Drawing;
import com.bradeto.mapapi.data.DrawingLevel;
import com.bradeto.mapapi.data.MapTheme;
import com.bradeto.mapapi.data.MapThemeListener;
import com.bradeto.mapapi.data.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the library's errors (community and theme loads, and codes the app posts) and shows
 * each as a BradetoErrors alert on the activity it is given, queueing them while it has none.
 */
public class ErrorMonitor implements CommunityChangedListener, MapThemeListener {
    private final List<Integer> queue = new ArrayList<Integer>();
    private Activity activity;

    public synchronized void setActivityContext(Activity activity) {
        this.activity = activity;
        flush();
    }

    /** @param errorCode a BradetoErrors code (an ERROR_NAMES index, or SESSION_EXPIRED) */
    public synchronized void addMessageToQueue(int errorCode) {
        queue.add(errorCode);
        flush();
    }

    private void flush() {
        final Activity a = activity;
        if (a == null || queue.isEmpty()) return;
        final List<Integer> codes = new ArrayList<Integer>(queue);
        queue.clear();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int code : codes) {
                    // SESSION_EXPIRED has no text of its own; it is a session error to the user.
                    BradetoErrors.showAlert(a, code == BradetoErrors.SESSION_EXPIRED ? BradetoErrors.SESSION_ERROR : code);
                }
            }
        });
    }

    @Override
    public void onCommunityChanged(Community community, Drawing drawing, DrawingLevel level, int flags) {
    }

    @Override
    public void onCommunityError(int cid, int did, int lid, int error, int flags) {
        addMessageToQueue(error);
    }

    @Override
    public void onMapThemeLoaded(MapTheme mapTheme) {
    }

    @Override
    public void onThemeLoaded(Theme theme) {
    }

    @Override
    public void onThemeError(int statusCode) {
        addMessageToQueue(statusCode);
    }
}
