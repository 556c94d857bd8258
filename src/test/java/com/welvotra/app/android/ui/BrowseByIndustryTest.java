/*
 * Checks the attendees flow end to end against a backend started from a JSON string of four
 * attendees. The test taps the attendees menu into the industry screen, waits for the industry
 * list to fill, and checks the group names. It then taps a group and builds the alphabetical
 * screen from the intent that tap started, for one named industry and for the placeholder group.
 * The backend is kept in a field so the @After method can stop it once the test ends.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseByIndustryTest {
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void industryTapListsOnlyThatIndustrysAttendees() throws Exception {
        // Two attendees share Education, one has Healthcare, and Fenna has no industry key at all,
        // which feeds the placeholder group.
        backend = TestBackend.start("{\"attendees\": ["
                + "{\"firstname\": \"Corwin\", \"lastname\": \"Dashwell\", \"industry\": \"Healthcare\"},"
                + "{\"firstname\": \"Brisa\", \"lastname\": \"Calloway\", \"industry\": \"Education\"},"
                + "{\"firstname\": \"Fenna\", \"lastname\": \"Marchbank\"},"
                + "{\"firstname\": \"Delphine\", \"lastname\": \"Ashgrove\", \"industry\": \"Education\"}]}");
        // Row 1 of the attendees menu starts BrowseByIndustry; the test builds that screen from
        // the started intent rather than launching it directly.
        AttendeesActivity menu = Robolectric.buildActivity(AttendeesActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.attendee_list)).performItemClick(null, 1, 0);
        BrowseByIndustry screen = Robolectric.buildActivity(BrowseByIndustry.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView industries = (ListView) screen.findViewById(R.id.agenda_list_items);
        // The adapter is only set once the backend reply arrives, so the test polls for it before
        // counting rows.
        TestBackend.waitFor(() -> industries.getAdapter() != null);
        // Four rows are three distinct groups plus the row at position 0, which the loop below
        // skips by reading positions i + 1.
        assertEquals(4, industries.getAdapter().getCount());
        // The expected order puts the placeholder before the letters, as a plain string sort
        // would, since '(' precedes 'E' and 'H'.
        String[] names = {"(No Industry Specified)", "Education", "Healthcare"};
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) industries.getAdapter().getView(i + 1, null, industries);
            assertEquals(names[i], row.getText().toString());
        }
        // Position 2 is Education, matching names[1] read at row i + 1.
        industries.performItemClick(null, 2, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The chosen group travels to the next screen as the "industry" string extra.
        assertEquals("Education", next.getStringExtra("industry"));
        BrowseAlphabetically members = Robolectric.buildActivity(BrowseAlphabetically.class, next).setup().get();
        ListView list = (ListView) members.findViewById(R.id.listview);
        // Three rows are the two Education attendees plus the row at position 0.
        assertEquals(3, list.getAdapter().getCount());
        // Ashgrove comes before Calloway although Brisa came first in the JSON, so the list is
        // ordered by last name.
        assertEquals("Delphine Ashgrove", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_customlistTitle)).getText().toString());
        assertEquals("Brisa Calloway", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.tv_customlistTitle)).getText().toString());

        // attendees without an industry are listed under the placeholder group
        industries.performItemClick(null, 1, 0);
        // Position 1 is the placeholder group; the next intent is read from the same industry
        // screen.
        list = (ListView) Robolectric.buildActivity(BrowseAlphabetically.class,
                shadowOf(screen).getNextStartedActivity()).setup().get().findViewById(R.id.listview);
        // Two rows are Fenna plus the row at position 0, so an attendee with no industry key is
        // matched by the placeholder.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Fenna Marchbank", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_customlistTitle)).getText().toString());
    }
}
