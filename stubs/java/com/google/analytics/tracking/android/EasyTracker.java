package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves: one in-memory tracker
 * per process; activity starts and stops need no bookkeeping here.
 */
public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    /**
     * The context is ignored here, while the library's EasyTracker reads its settings from the
     * app's resources.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
