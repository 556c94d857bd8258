package com.google.android.gms.internal;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

/**
 * Stand-in for the ad SDK's internal ad view state (the ad service is not rebuilt here): it only
 * keeps the listener, sizes and unit id that the ad container sets.
 */
public final class bit {
    private a_2 listener;
    private d_2[] sizes;
    private String adUnitId;

    public a_2 b() {
        return listener;
    }

    public d_2 c() {
        return sizes == null ? null : sizes[0];
    }

    public String e() {
        return adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(d_2[] sizes) {
        this.sizes = sizes;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
