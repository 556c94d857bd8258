/*
 * Two process-wide static lists, one of Attendee entries and one of string labels, with no
 * locking.
 */
package com.welvotra.app.android.util;

import java.util.ArrayList;

public class SharedLists {
    public static final ArrayList<Attendee> entries = new ArrayList<Attendee>();
    public static final ArrayList<String> labels = new ArrayList<String>();
}
