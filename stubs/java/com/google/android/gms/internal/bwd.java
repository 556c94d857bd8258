package com.google.android.gms.internal;

/**
 * Stand-in for the ad SDK's internal marker annotation (the ad service is not rebuilt here).
 */
public @interface bwd {
}
