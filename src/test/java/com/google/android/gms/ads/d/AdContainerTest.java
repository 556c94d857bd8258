/*
 * Measures and lays out container b around a single 300 by 50 child, then checks the resulting
 * sizes and offsets. The name b is used as it stands.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdContainerTest {

    @Test
    public void centresItsChildAndMeasuresFromItUnlessItIsGone() {
        b container = new b(RuntimeEnvironment.getApplication());
        View ad = new View(RuntimeEnvironment.getApplication());
        ad.setLayoutParams(new ViewGroup.LayoutParams(300, 50));
        container.addView(ad);
        container.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
        // Under 320 by 480 AT_MOST limits, the container is expected to take the child's own 300
        // by 50 size.
        assertEquals(300, container.getMeasuredWidth());
        assertEquals(50, container.getMeasuredHeight());
        container.layout(0, 0, 320, 100);
        // The expected offsets centre the child inside a 320 by 100 layout: (320 - 300) / 2 = 10
        // and (100 - 50) / 2 = 25.
        assertEquals(10, ad.getLeft());
        assertEquals(25, ad.getTop());

        ad.setVisibility(View.GONE);
        container.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
        // Once the child is GONE, the expected measured width drops to 0.
        assertEquals(0, container.getMeasuredWidth());
    }
}
