package com.google.android.gms.internal;

/**
 * Stand-in for the ad SDK's internal video controller type (the ad service is not rebuilt here).
 */
public class bii {
}
