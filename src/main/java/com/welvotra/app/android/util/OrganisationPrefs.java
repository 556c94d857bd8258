/*
 * Reads the social network hash from the app's private preferences file.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OrganisationPrefs {
	public static String getSocialNetworkHash(Context cx) {
		SharedPreferences 	shared = cx.getSharedPreferences("OrganisationDetils",Context.MODE_PRIVATE);
		String hashKey = shared.getString("SocialNetworkHash", null);
		// A missing key yields an empty string, so callers never receive null.
		if (hashKey == null)
			hashKey = "";
		return hashKey;

		
	}
}
