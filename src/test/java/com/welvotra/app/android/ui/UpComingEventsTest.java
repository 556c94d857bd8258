/*
 * Tests the upcoming events screen and the event details screen it opens, against a backend fed
 * with events built here as day offsets from today. Every test goes through open, which hands the
 * event list to TestBackend, sets up UpComingEventsActivity and waits on TestBackend before
 * anything is read, so the backend field is set before stopBackend runs after the test. Month
 * headers are checked as the adapter's group objects, compared with the same "MMMM yyyy"
 * US-English strings that EventBackend groups events by. Rows are built and clicked through the
 * list's own adapter, and the details screen is built from the intent the click started.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;
import com.welvotra.app.android.util.DateFormatter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpComingEventsTest {
    /**
     * The Robolectric application, used to grant permissions and to read the activity a row click
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open and stopped after each test.
     */
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Single quotes keep the format readable and are turned into double quotes in open; for
     * example, event(1, "Soon") gives an event tomorrow with description "<p>Soon</p>" and
     * description_non_html "About Soon".
     */
    private static String event(int day, String title) {
        return String.format("{'day': %d, 'title': '%s', 'address': 'Hall A', 'description': '<p>%s</p>',"
                + " 'description_non_html': 'About %s'}", day, title, title, title);
    }

    private UpComingEventsActivity open(String... events) throws Exception {
        // Joins the events into {"events": [...]} and swaps every ' for ", so the body becomes
        // valid JSON only here.
        backend = TestBackend.start(("{'events': [" + String.join(",", events) + "]}").replace('\'', '"'));
        // setup runs the create, start and resume steps, so the screen sends its first request
        // before waitForReply is called.
        UpComingEventsActivity screen = Robolectric.buildActivity(UpComingEventsActivity.class).setup().get();
        TestBackend.waitForReply();
        return screen;
    }

    private static ExpandableListView list(UpComingEventsActivity screen) {
        return (ExpandableListView) screen.findViewById(R.id.expandableList);
    }

    /**
     * Copies the group objects in adapter order; the tests compare them with month strings, which
     * fixes both the header text and the order.
     */
    private static List<Object> groups(UpComingEventsActivity screen) {
        ExpandableListAdapter adapter = list(screen).getExpandableListAdapter();
        List<Object> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(adapter.getGroup(i));
        }
        return groups;
    }

    /**
     * Uses the same pattern and Locale.US as the backend's month keys, so month(40) is the header
     * an event 40 days ahead is filed under.
     */
    private static String month(int day) {
        return LocalDate.now().plusDays(day).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
    }

    private static View child(UpComingEventsActivity screen, int group, int child) {
        // No recycled row is passed, so the adapter builds a fresh child view.
        return list(screen).getExpandableListAdapter().getChildView(group, child, false, null, list(screen));
    }

    /** Taps an event row and opens the details screen it starts. */
    private EventDetails_upcoming openDetails(UpComingEventsActivity screen, int group, int child) {
        ExpandableListView list = list(screen);
        // performItemClick takes a flat list position, so the packed group/child position is
        // converted through the list, which counts the expanded groups before it.
        list.performItemClick(child(screen, group, child),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // The click only records the intent; the details activity has to be built from it by hand.
        return Robolectric.buildActivity(EventDetails_upcoming.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void monthsInDateOrderWithEarlierEventsShownAndHidden() throws Exception {
        // Events arrive unsorted, and the day -40 event is not upcoming because the backend counts
        // only day > 0. Days 1 and 40 are 39 days apart, so they always fall in different months
        // and make two groups.
        UpComingEventsActivity screen = open(event(40, "Later"), event(-40, "Past"), event(1, "Soon"));
        assertEquals(Arrays.asList(month(1), month(40)), groups(screen));
        TextView toggle = (TextView) screen.findViewById(R.id.show_earlier);
        toggle.performClick();
        // The earlier events come back in a second, asynchronous reply, so the test polls until
        // the third month appears.
        TestBackend.waitFor(() -> groups(screen).size() == 3);
        assertEquals(Arrays.asList(month(-40), month(1), month(40)), groups(screen));
        assertEquals("Hide Earlier Events", toggle.getText().toString());
        // The second click is checked with no wait, so hiding the earlier months must take effect
        // at once.
        toggle.performClick();
        assertEquals(Arrays.asList(month(1), month(40)), groups(screen));
        assertEquals("Show Earlier Events", toggle.getText().toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void monthsStayInDateOrderOnAPhoneInAnotherLanguage() throws Exception {
        // Offsets 31 days apart always land in four different months; the expected list stays in
        // date order although the phone's language is German.
        UpComingEventsActivity screen = open(event(1, "A"), event(32, "B"), event(63, "C"), event(94, "D"));
        assertEquals(Arrays.asList(month(1), month(32), month(63), month(94)), groups(screen));
    }

    @Test
    public void aRowReusedForAnEventOfTodayCanBeAddedAgain() throws Exception {
        // Day 0 is not after today, so the backend files "Today" with the earlier events. Days
        // -40, 0 and 80 give three distinct months once the earlier events are shown.
        UpComingEventsActivity screen = open(event(-40, "Past"), event(0, "Today"), event(80, "Later"));
        screen.findViewById(R.id.show_earlier).performClick();
        TestBackend.waitFor(() -> groups(screen).size() == 3);
        View row = child(screen, 0, 0);
        assertFalse(row.findViewById(R.id.add_calen_image).isEnabled());
        // Passes the past event's row back as the recycled view for group 1, the month holding
        // today's event, so the adapter must re-enable the add icon it disabled for the past
        // event.
        row = list(screen).getExpandableListAdapter().getChildView(1, 0, false, row, list(screen));
        assertEquals("Today", ((TextView) row.findViewById(R.id.agenda_desc)).getText().toString());
        assertTrue(row.findViewById(R.id.add_calen_image).isEnabled());
    }

    @Test
    public void aMessageReplyShowsTheMessage() throws Exception {
        // With only a past event, the upcoming reply is the backend's "No upcoming events" message
        // instead of a result, and the screen shows it in a dialog.
        open(event(-3, "Past"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No upcoming events - please check back soon!",
                ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
    }

    @Test
    public void eventDetailsShowTheDatesAddressAndDescriptionAndAddOnlyUpcomingEvents() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The day -40 event starts hidden, so group 0, child 0 is "Soon".
        UpComingEventsActivity screen = open(event(1, "Soon"), event(-40, "Past"));
        EventDetails_upcoming details = openDetails(screen, 0, 0);
        // An ISO yyyy-MM-dd date, the same form the backend sends as start_date.
        String day = LocalDate.now().plusDays(1).toString();
        assertEquals("Soon", ((TextView) details.findViewById(R.id.event_title)).getText().toString());
        assertEquals(DateFormatter.formatDate(day) + " | Hall A",
                ((TextView) details.findViewById(R.id.event_location)).getText().toString());
        // The plain-text description_non_html is shown, not the HTML description.
        assertEquals("About Soon", ((TextView) details.findViewById(R.id.text_description)).getText().toString());
        // opened without extras, the held event still gets its dates and address
        EventDetails_upcoming bare = Robolectric.buildActivity(EventDetails_upcoming.class).setup().get();
        assertEquals(DateFormatter.formatDate(day) + " | Hall A",
                ((TextView) bare.findViewById(R.id.event_location)).getText().toString());
        details.findViewById(R.id.calender).performClick();
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Soon", add.getStringExtra("title"));
        // The calendar intent marks the event as all-day.
        assertTrue(add.getBooleanExtra("allDay", false));

        screen.findViewById(R.id.show_earlier).performClick();
        // With earlier events shown there are two months, -40 and 1 days out, so group 0, child 0
        // becomes the past event.
        TestBackend.waitFor(() -> groups(screen).size() == 2);
        EventDetails_upcoming earlier = openDetails(screen, 0, 0);
        earlier.findViewById(R.id.calender).performClick();
        // The calendar click on a past event starts nothing.
        assertNull(shadowOf(earlier).getNextStartedActivity());
    }

    @Test
    public void calendarIconOpensTheSavedEventOfItsOwnTitle() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The calendar provider registered under com.android.calendar is given the title "Soon",
        // the same as the event's title.
        AgendaTest.SavedEvents.title = "Soon";
        Robolectric.setupContentProvider(AgendaTest.SavedEvents.class, "com.android.calendar");
        UpComingEventsActivity screen = open(event(1, "Soon"));
        child(screen, 0, 0).findViewById(R.id.add_calen_image).performClick();
        assertEquals("content://com.android.calendar/events/42", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
