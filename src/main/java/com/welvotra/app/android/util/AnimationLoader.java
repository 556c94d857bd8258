/*
 * Loads view animations from resource ids through AnimationUtils, using the context stored at
 * construction so callers pass only the id.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationLoader {

    private final Context context;

    public AnimationLoader(final Context context) {
        this.context = context;
    }

    public Animation loadAnimation(int resId) {
        return AnimationUtils.loadAnimation(context, resId);
    }
}
