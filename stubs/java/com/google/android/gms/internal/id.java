package com.google.android.gms.internal;

import android.util.Log;

/**
 * Stand-in for the ad SDK's internal logger (the ad service is not rebuilt here).
 */
public final class id {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
