package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener (the ad service is not rebuilt here).
 */
public class a_2 {
}
