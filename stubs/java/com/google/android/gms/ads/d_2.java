package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad size (the ad service is not rebuilt here): a width and height in dp,
 * given in pixels for a context's screen density.
 */
public final class d_2 {
    private final int widthDp;
    private final int heightDp;

    public d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int b(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int a(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
