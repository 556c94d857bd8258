package com.welvotra.app.android.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup holding one layout, opened just below the view it is shown at.
 */
public class PopupHelper2 extends PopupHelper {

    /**
     * @param style kept for the callers' signature; the popup always opens below its anchor
     */
    public PopupHelper2(Context context, int style, int layoutId) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public void show(View anchor) {
        show();
        popupWindow.showAsDropDown(anchor);
    }
}
