package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;
import com.welvotra.app.android.util.AgendaDateFormatter;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    /**
     * This is the same bundle TestBackend reads for its port, so the menu's request URLs can be
     * compared against it.
     */
    private static final ResourceBundle CONFIG = ResourceBundle.getBundle("lobbyday");
    private final Application app = RuntimeEnvironment.getApplication();
    private EventBackend backend;

    /** The device calendar: an event "Other" (id 41), then the saved event (id 42) with this title. */
    public static class SavedEvents extends ContentProvider {
        /**
         * It is static because setupContentProvider creates the provider instance itself. Tests
         * set the title before registering.
         */
        static String title;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Both rows always come back in this order, 41 before 42. A lookup has to match by
            // title to reach id 42.
            for (Object[] event : new Object[][] {{"Other", 41L}, {title, 42L}}) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    List<String> columns = Arrays.asList("calendar_id", "title", "description", "dtstart", "eventLocation", "_id");
                    // A query asking for any column outside this list throws and fails the test,
                    // rather than returning silent blanks.
                    if (!columns.contains(column)) {
                        throw new IllegalArgumentException("no such column: " + column);
                    }
                    // Every other column reads "0". dtstart, for example, is 0 for both events.
                    row.add(column.equals("title") ? event[0] : column.equals("_id") ? event[1] : "0");
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Builds one session JSON string in single-quote form. The title also serves as id, content
     * and description. The end is one minute after start, so "23:58" ends at "23:59". A title must
     * not contain a quote, since quotes are replaced in serve.
     */
    private static String session(int day, String start, String title, String... tracks) {
        return String.format("{'id': '%s', 'day': %d, 'start': '%s', 'end': '%s', 'title': '%s', 'author': 'Ann Lee',"
                + " 'tracks': %s, 'content': '<p>%s</p>', 'description': 'About %s'}", title, day, start,
                LocalTime.parse(start).plusMinutes(1), title, new JSONArray(Arrays.asList(tracks)), title, title);
    }

    private void serve(String... sessions) throws Exception {
        // The previous backend must be stopped first, because every backend binds the same port
        // from SERVICE_URL.
        if (backend != null) {
            backend.stop();
        }
        // The served time zone is the device default, so clock times mean the same thing to the
        // test and the screen. For example, a session at 09:00 is 09:00 local for both.
        backend = TestBackend.start(("{'time_zone': '" + TimeZone.getDefault().getID() + "', 'tracks': {'strategy':"
                + " 'Strategy Track'}, 'sessions': [" + String.join(",", sessions) + "]}").replace('\'', '"'));
    }

    /** Opens the agenda of a track from the agenda menu, as a user does, and waits for its reply. */
    private CompleteAgendaActivity openTrack(int row) throws Exception {
        AgendaActivity menu = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.agenda_list_items)).performItemClick(null, row, 0);
        // Robolectric records the activity the menu starts instead of launching it. The test
        // builds it from that intent and waits for its reply.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CompleteAgendaActivity screen = Robolectric.buildActivity(CompleteAgendaActivity.class, intent).setup().get();
        TestBackend.waitForReply();
        return screen;
    }

    /** The titles of the shown rows; null for a hidden (blank) row. */
    private static List<String> rows(CompleteAgendaActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.agenda_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView. A row lacking agenda_desc yields null,
            // which these tests read as a hidden row.
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.agenda_desc);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    private static String shownDate(CompleteAgendaActivity screen) {
        return ((TextView) screen.findViewById(R.id.event_date)).getText().toString();
    }

    private static String day(int offset) {
        // Expected dates go through AgendaDateFormatter, so comparisons hold in any locale the
        // screen shows.
        return AgendaDateFormatter.formatDate(LocalDate.now().plusDays(offset).toString());
    }

    /** Today's "earlier" and "later" sessions sit at 00:00 and 23:58, so keep clear of midnight. */
    private static void awayFromMidnight() throws InterruptedException {
        // The window keeps Early (00:00–00:01) finished and Late (23:58–23:59) still to come
        // whenever the test runs.
        while (LocalTime.now().isAfter(LocalTime.of(23, 56)) || LocalTime.now().isBefore(LocalTime.of(0, 2))) {
            Thread.sleep(1000);
        }
    }

    @Test
    public void agendaMenuOpensEachTrackAndTheUpcomingEvents() {
        AgendaActivity menu = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        ListView rows = (ListView) menu.findViewById(R.id.agenda_list_items);
        // Six rows are expected: five tracks, then the upcoming events entry.
        assertEquals(6, rows.getAdapter().getCount());
        // The expected URL uses the zone's short standard-time name, formatted with the track name
        // into AGENDA_INFO in that order.
        String zone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        String[] tracks = {"complete", "grassroots", "communications", "strategy", "core"};
        for (int i = 0; i < tracks.length; i++) {
            rows.performItemClick(null, i, 0);
            Intent track = shadowOf(app).getNextStartedActivity();
            assertEquals(CompleteAgendaActivity.class.getName(), track.getComponent().getClassName());
            assertEquals(String.format(CONFIG.getString("SERVICE_URL") + CONFIG.getString("AGENDA_INFO"), zone, tracks[i]),
                    track.getStringExtra("serviceUrl"));
        }
        // Row 5, the last, opens a different screen from the track rows.
        rows.performItemClick(null, 5, 0);
        assertEquals(UpComingEventsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agendaShowsTodayHidesFinishedSessionsAndStepsThroughTheDates() throws Exception {
        awayFromMidnight();
        serve(session(-1, "09:00", "Yesterday"), session(0, "00:00", "Early"), session(0, "23:58", "Late"),
                session(1, "09:00", "Tomorrow"));
        CompleteAgendaActivity screen = openTrack(0);
        assertEquals(day(0), shownDate(screen));
        // Yesterday and tomorrow stay off today's page. Early has already ended, so its row is
        // expected hidden, and only Late shows.
        assertEquals(Arrays.asList(null, "Late"), rows(screen));

        TextView earlier = (TextView) screen.findViewById(R.id.show_earlier);
        // The first click reveals finished sessions and relabels the control. The second click
        // restores the hidden row.
        earlier.performClick();
        assertEquals(Arrays.asList("Early", "Late"), rows(screen));
        assertEquals("Hide Earlier Events", earlier.getText().toString());
        earlier.performClick();
        assertEquals(Arrays.asList(null, "Late"), rows(screen));

        screen.findViewById(R.id.forward).performClick();
        assertEquals(day(1), shownDate(screen));
        assertEquals(Arrays.asList("Tomorrow"), rows(screen));
        // Tomorrow is the last served date, so the forward arrow is expected to disappear there.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.forward).getVisibility());
        // prev_year is expected to show the current year, the first four characters of today's ISO
        // date.
        assertEquals(LocalDate.now().toString().substring(0, 4), ((TextView) screen.findViewById(R.id.prev_year)).getText());

        screen.findViewById(R.id.backward).performClick();
        // Two steps back go from tomorrow through today to yesterday, the first served date, where
        // the backward arrow disappears.
        screen.findViewById(R.id.backward).performClick();
        assertEquals(day(-1), shownDate(screen));
        assertEquals(Arrays.asList("Yesterday"), rows(screen));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.backward).getVisibility());
        // prev_date is expected to carry the first three characters of today's label, its month
        // abbreviation.
        assertEquals(day(0).substring(0, 3), ((TextView) screen.findViewById(R.id.prev_date)).getText());
    }

    @Test
    public void aSessionStillToComeTodayOffersTheEarlierEventsButton() throws Exception {
        awayFromMidnight();
        serve(session(0, "23:58", "Late"));
        CompleteAgendaActivity screen = openTrack(0);
        assertEquals(Arrays.asList("Late"), rows(screen));
        // A session still to come today is expected to leave show_but visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show_but).getVisibility());
    }

    @Test
    public void withoutTodayTheNextLaterDateShowsOrElseTheLastDate() throws Exception {
        serve(session(-3, "09:00", "Long ago"), session(2, "09:00", "Soon"), session(3, "09:00", "Later"));
        // With no session today the earliest later date, day 2, is expected rather than day 3 or
        // the past day.
        assertEquals(day(2), shownDate(openTrack(0)));
        serve(session(-3, "09:00", "Long ago"), session(-2, "09:00", "Recently"));
        CompleteAgendaActivity screen = openTrack(0);
        // When every date is past, the latest one, day -2, is expected to show.
        assertEquals(day(-2), shownDate(screen));
        assertEquals(Arrays.asList("Recently"), rows(screen));
    }

    @Test
    @Config(qualifiers = "es")
    public void aRowFarDownBoundFirstOnAPhoneInAnotherLanguageIsGreyedWhenOver() throws Exception {
        String[] sessions = new String[40];
        for (int i = 0; i < sessions.length; i++) {
            // Talk i starts at 08:00 plus 5·i minutes, so Talk 39 starts at 11:15, all yesterday.
            sessions[i] = session(-1, LocalTime.of(8, 0).plusMinutes(5 * i).toString(), "Talk " + i);
        }
        serve(sessions);
        ListView list = (ListView) openTrack(0).findViewById(R.id.agenda_list);
        // Row 39 is bound directly, without binding the earlier rows first, under the Spanish
        // locale qualifier.
        View last = list.getAdapter().getView(39, null, list);
        assertEquals("Talk 39", ((TextView) last.findViewById(R.id.agenda_desc)).getText().toString());
        // Yesterday's session is over, so its title is expected grey and its calendar image
        // disabled.
        assertEquals(Color.parseColor("#808080"), ((TextView) last.findViewById(R.id.agenda_desc)).getCurrentTextColor());
        assertFalse(last.findViewById(R.id.add_calen_image).isEnabled());
    }

    @Test
    public void aDateNotInYearMonthDayFormIsShownEmpty() {
        // Text not in yyyy-MM-dd form comes back as the empty string.
        assertEquals("", AgendaDateFormatter.formatDate("soon"));
    }

    @Test
    public void aTrackWithoutSessionsShowsTheNoAgendaDialogWhoseOkClosesTheScreen() throws Exception {
        serve(session(1, "09:00", "Elsewhere"));
        // Row 3 is the strategy track in the menu's order. The only served session lists no
        // tracks, so that track's agenda is expected to be empty.
        CompleteAgendaActivity screen = openTrack(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_agenda),
                ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
        dialog.findViewById(R.id.tv_passwordOk).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sessionDetailsShowAuthorTimeDateHtmlAndOneDotPerTrack() throws Exception {
        serve(session(1, "09:00", "Tomorrow", "Strategy Track", "Core Designation Track"));
        CompleteAgendaActivity screen = openTrack(0);
        ListView list = (ListView) screen.findViewById(R.id.agenda_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_calen).performClick();
        AgendaDetailsActivity details = Robolectric.buildActivity(AgendaDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Each of the two tracks adds one " ," plus a dot to the author line.
        assertEquals("Ann Lee |  ,\u25cf ,\u25cf", ((TextView) details.findViewById(R.id.agenda_res_author)).getText().toString());
        // The session's 09:00 start is expected as "09:00 AM", followed by tomorrow's
        // agenda-format date.
        assertEquals("09:00 AM | " + day(1), ((TextView) details.findViewById(R.id.agenda_res_date)).getText().toString());
        assertEquals("Tomorrow", ((TextView) details.findViewById(R.id.agenda_res_desc)).getText().toString());
        // The session content reaches the details screen unchanged as the web_content extra.
        assertEquals("<p>Tomorrow</p>", details.getIntent().getStringExtra("web_content"));
    }

    @Test
    public void calendarButtonsAddTheSessionOrOpenTheSavedEvent() throws Exception {
        // The calendar lookups need READ_CALENDAR, which Robolectric grants here without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        serve(session(1, "09:00", "Tomorrow"), session(2, "10:00", "Saved"));
        CompleteAgendaActivity screen = openTrack(0);
        ListView list = (ListView) screen.findViewById(R.id.agenda_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_calen_image).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Tomorrow", add.getStringExtra("title"));
        // Locale.US fixes only the pattern symbols. Parsing uses the default zone, matching the
        // served time_zone, so both sides compute the same instant.
        long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                .parse(LocalDate.now().plusDays(1) + " 09:00").getTime();
        assertEquals(begin, add.getLongExtra("beginTime", 0));
        // The end is 60000 ms after the begin because session() makes every session one minute
        // long.
        assertEquals(begin + 60000, add.getLongExtra("endTime", 0));

        SavedEvents.title = "Saved";
        // The provider is registered after the first row is handled but before stepping forward,
        // so only the Saved session is found in the calendar.
        Robolectric.setupContentProvider(SavedEvents.class, "com.android.calendar");
        screen.findViewById(R.id.forward).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.linear_calen).performClick();
        AgendaDetailsActivity details = Robolectric.buildActivity(AgendaDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.details_add_calen).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // 42 is the _id of the provider row whose title matches the session, not of the first row.
        assertEquals("content://com.android.calendar/events/42", open.getDataString());

        AddCalender addCalender = Robolectric.buildActivity(AddCalender.class).setup().get();
        addCalender.onResult(new JSONArray("[[0, 'Tomorrow', '', '', '', '', 'Room 1', [], '2030-01-02 09:00 AM',"
                + " '2030-01-02 10:00 AM'], [0, 'Saved', '', '', '', '', '', [], '', '']]"), 1);
        assertEquals("content://com.android.calendar/events/42", shadowOf(addCalender).getNextStartedActivity().getDataString());
        addCalender.onResult(new JSONArray("[[0, 'Tomorrow', '', '', '', '', 'Room 1', [], '2030-01-02 09:00 AM',"
                + " '2030-01-02 10:00 AM']]"), 0);
        // With 0 the single unsaved 'Tomorrow' row is chosen, and a new event carrying its
        // location is expected instead.
        assertEquals("Room 1", shadowOf(addCalender).getNextStartedActivity().getStringExtra("eventLocation"));
    }

    @Test
    public void aRowsCalendarIconOpensItsSavedEventAndTheArrowsKeepTheirDate() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        SavedEvents.title = "Saved";
        // The provider is registered before serving, so the first row already finds its saved
        // event when the agenda opens.
        Robolectric.setupContentProvider(SavedEvents.class, "com.android.calendar");
        serve(session(1, "09:00", "Saved"), session(2, "10:00", "Next"));
        CompleteAgendaActivity screen = openTrack(0);
        ListView list = (ListView) screen.findViewById(R.id.agenda_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_calen_image).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.android.calendar/events/42", open.getDataString());
        screen.findViewById(R.id.forward).performClick();
        assertEquals(day(2), shownDate(screen));
        // After opening the saved event, the arrows are still expected to step to day 2 and show
        // its session.
        assertEquals(Arrays.asList("Next"), rows(screen));
    }

    @Test
    public void withoutACalendarAppTheCalendarButtonWarns() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // checkActivities makes starting an intent that no installed activity handles fail, as on
        // a device without a calendar app.
        shadowOf(app).checkActivities(true);
        serve(session(1, "09:00", "Tomorrow"));
        CompleteAgendaActivity screen = openTrack(0);
        ListView list = (ListView) screen.findViewById(R.id.agenda_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_calen_image).performClick();
        assertEquals("The Calendar Application is missing on this device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
