/*
 * LinearLayout that judges on each measure pass whether the soft keyboard is open and reports the
 * result to a registered listener.
 */
package com.welvotra.app.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SoftKeyboardStatus extends LinearLayout {
    private KeyboardListener listener;

    public SoftKeyboardStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The screen height minus the status bar and the proposed height gives the hidden gap, and
        // a gap over 200 pixels counts as the keyboard being open; for example, 1920 - 72 - 1000 =
        // 848 reports true.
        int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The context must be an Activity, or this cast throws.
        final Activity activity = (Activity)getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
		int actualHeight =  activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight - proposedheight;
		if(listener != null) {
            // The listener is called on every measure pass, even when the state has not changed.
            listener.onKeyboardVisibilityChanged(actualHeight > 200);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }
}
