/*
 * Reuses FacebookActivity's onCreate unchanged. It overrides only the package that is checked for
 * and targeted, and the prefix of the web share address.
 */
package com.welvotra.app.android.ui;

/**
 * Shares a post carrying the event's hashtag on Twitter, as FacebookActivity does on Facebook.
 */
public class TwitterShareActivity extends FacebookActivity {

    @Override
    protected String getAppPackage() {
        return "com.twitter.android";
    }

    @Override
    protected String getShareUrl() {
        return "https://twitter.com/intent/tweet?text=";
    }
}
