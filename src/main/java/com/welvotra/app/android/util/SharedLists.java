package com.welvotra.app.android.util;

import java.util.ArrayList;

public class SharedLists {
    public static final ArrayList<SharedEntry> entries = new ArrayList<SharedEntry>();
    public static final ArrayList<String> labels = new ArrayList<String>();
}
