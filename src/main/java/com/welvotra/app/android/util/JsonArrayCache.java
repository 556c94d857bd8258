/*
 * Process-wide static map of JSON arrays keyed by string, with public busy and count fields and no
 * locking here.
 */
package com.welvotra.app.android.util;

import java.util.HashMap;

import org.json.JSONArray;

public class JsonArrayCache {

    public static final HashMap<String, JSONArray> cache = new HashMap<String, JSONArray>();
    public static boolean busy = false;
    public static int count =0;
}
