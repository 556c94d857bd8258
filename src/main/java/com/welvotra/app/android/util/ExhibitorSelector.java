/*
 * A single static slot. It is null until the first setSelected and keeps the last item set until
 * it is replaced. A reader therefore sees whichever item was stored most recently.
 */
package com.welvotra.app.android.util;

/**
 * Hands the tapped sponsor or exhibitor from a list screen to the details screen.
 */
public class ExhibitorSelector {
    private static SponsorItem selected;

    public static void setSelected(SponsorItem item) {
        selected = item;
    }

    public static SponsorItem getSelected() {
        return selected;
    }
}
