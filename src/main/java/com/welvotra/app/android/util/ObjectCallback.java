/*
 * Receives a JSON object result together with an int service type that identifies the request.
 */
package com.welvotra.app.android.util;

import org.json.JSONObject;

public interface ObjectCallback {
    void onResult(JSONObject result, int serviceType);
}
