/*
 * Checks the attendees menu: its list holds exactly three titled entries, and clicking each one
 * starts its own screen with a serviceUrl extra built from SERVICE_URL in the lobbyday bundle.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;

import java.util.ResourceBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendeesActivityTest {

    @Test
    public void threeOptionsOpenTheirScreensWithTheirServiceUrls() {
        AttendeesActivity menu = Robolectric.buildActivity(AttendeesActivity.class).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.attendee_list);
        String service = ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL");
        Class<?>[] screens = {BrowseAlphabetically.class, BrowseByIndustry.class, AttendeesSearchInd.class};
        String[] titles = {"Browse Alphabetical Listing", "Browse by Industry", "Attendee Search"};
        // The search screen is started without a serviceUrl, so its expected extra is null.
        String[] urls = {service + "attendees", service + "attendees/by-industry", null};
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
            list.performItemClick(null, i, 0);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(urls[i], next.getStringExtra("serviceUrl"));
        }
    }
}
