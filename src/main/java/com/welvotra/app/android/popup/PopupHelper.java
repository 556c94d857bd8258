/*
 * Wraps a PopupWindow that shows one inflated layout as a drop-down below an anchor view. The base
 * constructor sets up the window: an empty ColorDrawable background, focus, and dismissal when the
 * user touches outside. The public constructor runs that setup first and then inflates layoutId as
 * the content. show(anchor) requires content to be set, sizes the window to wrap its content, and
 * then displays it under the anchor.
 */
package com.welvotra.app.android.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    private final Context context;
    final WindowManager windowManager;
    protected Drawable background = null;
    private View contentView;

    public final PopupWindow popupWindow;

    PopupHelper(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Dismiss the popup when the user touches outside of it
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the outside touch after dismissing; any other event
                // returns false and is handled normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                } else
					return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.update();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A popup holding one layout, opened just below the view it is shown at.
     *
     * @param style kept for the callers' signature; the popup always opens below its anchor
     */
    public PopupHelper(Context context, int style, int layoutId) {
        // Chains to the base setup so the window is configured before any content is attached.
        this(context);
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onDismiss() {
    }

    private void prepare() {
    }

    void show() {
        // Fails fast if there is no content to display.
        if (contentView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
        prepare();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }

    void setContentView(View root) {
        contentView = root;
        popupWindow.setContentView(root);
    }

    public void show(View anchor) {
        show();
        // show() must run first so that size and content are set before the window appears below
        // the anchor.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
