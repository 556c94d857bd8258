/*
 * Tests two custom views without a layout: SoftKeyboardStatus, which reports through its listener
 * whether the keyboard is up each time it is measured, and EditTestUtil, whose editor setup keeps
 * the IME action it was given.
 */
package com.welvotra.app.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPartsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void keyboardStatusTellsWhenTheKeyboardTakesTheScreen() {
        SoftKeyboardStatus layout = new SoftKeyboardStatus(activity, null);
        List<Boolean> told = new ArrayList<>();
        layout.setListener(told::add);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The display height less the status-bar top is the height with no keyboard; measuring 300
        // pixels less stands for a keyboard.
        int free = activity.getWindowManager().getDefaultDisplay().getHeight() - frame.top;
        int width = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(free, View.MeasureSpec.EXACTLY));
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(free - 300, View.MeasureSpec.EXACTLY));
        // Each measure reports exactly once: false at full height, then true.
        assertEquals(Arrays.asList(false, true), told);
    }

    @Test
    public void multiLineFieldKeepsItsEnterAction() {
        EditTestUtil field = new EditTestUtil(activity, null);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info);
        // TextView adds IME_FLAG_NO_ENTER_ACTION for multi-line fields; the mask checks that the
        // flag is absent and the action is still search.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, info.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
    }
}
