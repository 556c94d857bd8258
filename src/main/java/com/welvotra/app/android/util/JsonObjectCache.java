/*
 * Process-wide static map from string keys to lists of JSON objects, with public busy and count
 * fields and no locking here.
 */
package com.welvotra.app.android.util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JsonObjectCache {
    public static HashMap<String, List<JSONObject>> cache = new HashMap<String, List<JSONObject>>();
    public static boolean busy = false;
    public static  int count = 0;
}
