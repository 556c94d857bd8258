/*
 * Creates typefaces from font files at the root of the app's assets. Each call builds a new
 * Typeface through Typeface.createFromAsset and caches nothing, so styling many views loads the
 * file each time. The role methods near the end choose a face for each use: titles get Roboto
 * Regular, body text and getTypeface get Open Sans Light, buttons get Open Sans Semibold and group
 * headers get Roboto Medium.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface openSansLightItalic(Context context) {
        // File names must match the asset names exactly, case included, and a missing asset makes
        // createFromAsset throw.
        return Typeface.createFromAsset(context.getAssets(), "OpenSans-LightItalic.ttf");
    }

    public static Typeface openSansRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
    }

    public static Typeface openSansLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
    }

    public static Typeface openSansSemibold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "opensans_semibold.ttf");
    }

    public static Typeface robotoLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
    }

    public static Typeface robotoMedium(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
    }

    public static Typeface robotoBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
    }

    public static Typeface robotoCondensedLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "roboto_condensed_light.ttf");
    }

    public static Typeface robotoRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
    }

    public static Typeface robotoLightItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "roboto_lightItalic.ttf");
    }

    /**
     * Changing the face a role method returns restyles every caller of that role at once.
     */
    public static Typeface getTitleTypeface(Context context) {
        return robotoRegular(context);
    }

    public static Typeface getBodyTypeface(Context context) {
        return openSansLight(context);
    }

    public static Typeface getButtonTypeface(Context context) {
        return openSansSemibold(context);
    }

    public static Typeface getTypeface(Context context) {
        return openSansLight(context);
    }

    public static Typeface groupHeaderTypeface(Context context) {
        return robotoMedium(context);
    }
}
