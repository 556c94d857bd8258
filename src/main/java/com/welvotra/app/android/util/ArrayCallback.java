/*
 * Receives a JSON array result together with an int service type that identifies the request.
 */
package com.welvotra.app.android.util;

import org.json.JSONArray;

public interface ArrayCallback {
    void onResult(JSONArray result, int serviceType);
}
