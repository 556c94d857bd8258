package com.welvotra.app.android.util;

import java.util.ArrayList;

/**
 * Lists shared between a list screen, its adapter and the details screen it opens.
 */
public class MenuData {
    /**
     * Static lists that live as long as the process. They are shared by reference, so clearing or
     * filling one changes it for every reader.
     */
    public static final ArrayList<SpeakerInfo> speakers = new ArrayList<SpeakerInfo>();
    public static final ArrayList<TitleItem> items = new ArrayList<TitleItem>();
}
