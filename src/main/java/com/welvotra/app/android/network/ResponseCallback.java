/*
 * Single-method callback that hands one response string to its caller.
 */
package com.welvotra.app.android.network;

public interface ResponseCallback {
	public void onResponse(String response);
}
