/*
 * Holds one JSON object in a public static field that is null until assigned.
 */
package com.welvotra.app.android.util;

import org.json.JSONObject;

public class JsonHolder {

    public static JSONObject jsonObject;
}
