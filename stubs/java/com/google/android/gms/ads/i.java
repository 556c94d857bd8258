package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's mediation listener type (the ad service is not rebuilt here).
 */
public class i {
}
