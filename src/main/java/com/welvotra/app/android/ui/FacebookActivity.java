/*
 * onCreate reads the stored hashtag post from OrganisationPrefs and hands it on once, before any
 * layout is set. Subclasses change only the app package that is checked and targeted, and the web
 * share prefix. The flow itself stays unchanged.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welvotra.app.android.util.OrganisationPrefs;

/**
 * Shares a post carrying the event's hashtag: handed to the service's app when it is installed,
 * else to the service's web share page in WebViewActivity. The screen closes once it is handed on.
 */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String post = OrganisationPrefs.getSocialNetworkHash(this);
        // A non-null launch intent for the package is taken to mean the app is installed. Only in
        // that case is a plain-text SEND sent straight to that package.
        if (getPackageManager().getLaunchIntentForPackage(getAppPackage()) != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage(getAppPackage());
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, post);
            startActivity(share);
        } else {
            // Uri.encode percent-escapes the post so it stays one query value. For example, "#Day
            // 1" becomes "%23Day%201".
            startActivity(new Intent(this, WebViewActivity.class).putExtra("URL", getShareUrl() + Uri.encode(post)));
        }
        // Finishing right away keeps this screen, which never shows anything, off the back stack.
        finish();
    }

    /**
     * TwitterShareActivity overrides this, together with getShareUrl, to send the same post to a
     * different service.
     */
    protected String getAppPackage() {
        return "com.facebook.katana";
    }

    /** The web share page, to which the encoded post is appended. */
    protected String getShareUrl() {
        return "https://www.facebook.com/sharer/sharer.php?quote=";
    }
}
