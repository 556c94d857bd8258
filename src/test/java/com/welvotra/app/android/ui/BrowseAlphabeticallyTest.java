/*
 * Opens the alphabetical attendee list from the attendees menu against a test backend serving ten
 * attendees, then checks row order and text, the contact icons and the intents they start, and the
 * letter index drawn along the list's right edge. Position 0 of the adapter is a header, so
 * attendee rows start at position 1. The touch helper sends a down and an up event at one point
 * and drains the main looper, so any jump the index triggers has happened before the test reads
 * the list position. The index test also checks HangulMatcher's initial-consonant matching.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;
import com.welvotra.app.android.util.HangulMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseAlphabeticallyTest {
    /**
     * Only the first attendee has every contact field; the second has title and company but no
     * contact details, which the recycled-row check relies on.
     */
    private static final String ATTENDEES = "{\"attendees\": ["
            + "{\"firstname\": \"Alder\", \"lastname\": \"Penhallow\", \"title\": \" Analyst\", \"company\": \"Fernwood\","
            + " \"industry\": \"Nonprofit\", \"twitter\": \"microblog.example.org/alderp\","
            + " \"linkedin\": \"https://network.example.org/in/alder\", \"email\": \"alder@example.org\","
            + " \"phone\": \"555-0111 ext. 12\", \"tags\": [\"Housing\", \"Transit\"]},"
            + "{\"firstname\": \"Brisa\", \"lastname\": \"calloway\", \"title\": \"Principal\", \"company\": \"Millbrook\"},"
            + "{\"firstname\": \"Corwin\", \"lastname\": \"Dashwell\", \"industry\": \"Healthcare\"},"
            + "{\"firstname\": \"Delphine\", \"lastname\": \"Ashgrove\"},"
            + "{\"firstname\": \"Emrys\", \"lastname\": \"Tolliver\"},"
            + "{\"firstname\": \"Fenna\", \"lastname\": \"Marchbank\"},"
            + "{\"firstname\": \"Gale\", \"lastname\": \"Quint\"},"
            + "{\"firstname\": \"Hale\", \"lastname\": \"Ross\"},"
            + "{\"firstname\": \"Ivo\", \"lastname\": \"Stone\"},"
            + "{\"firstname\": \"Jory\", \"lastname\": \"Zeller\"}]}";
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    private BrowseAlphabetically openFromAttendeesMenu() throws Exception {
        backend = TestBackend.start(ATTENDEES);
        AttendeesActivity menu = Robolectric.buildActivity(AttendeesActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.attendee_list)).performItemClick(null, 0, 0);
        BrowseAlphabetically screen = Robolectric.buildActivity(BrowseAlphabetically.class,
                shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The adapter is set only after the reply arrives.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAttendeesByLastNameWithTheirContactActions() throws Exception {
        BrowseAlphabetically screen = openFromAttendeesMenu();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Eleven rows are the header plus ten attendees.
        assertEquals(11, list.getAdapter().getCount());
        String[] names = new String[10];
        for (int i = 0; i < 10; i++) {
            names[i] = text(list.getAdapter().getView(i + 1, null, list), R.id.tv_customlistTitle);
        }
        // Rows are ordered by last name ignoring case: the one last name written in lower case
        // still sorts by its letter, between the A and D names.
        assertEquals("[Delphine Ashgrove, Brisa calloway, Corwin Dashwell, Fenna Marchbank, Alder Penhallow, Gale Quint,"
                + " Hale Ross, Ivo Stone, Emrys Tolliver, Jory Zeller]", Arrays.toString(names));
        // Position 5 is the fifth attendee in sorted order, the one with every field filled in.
        View row = list.getAdapter().getView(5, null, list);
        // The title's leading space is trimmed, and title and company each end with a newline.
        assertEquals("Analyst\nFernwood\n", text(row, R.id.tv_customlistTitle2));
        assertEquals("Tags: Housing, Transit", text(row, R.id.tags));
        assertEquals("Industry: Nonprofit", text(row, R.id.industry));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.img_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The extension is dropped: "555-0111 ext. 12" is cut at "ext.", leaving "555-0111 " with
        // its trailing space, which also ends up in the tel: URI.
        assertEquals("555-0111 ", ((TextView) call.findViewById(R.id.pass_title)).getText().toString());
        call.findViewById(R.id.tv_passwordOk).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:555-0111 ", dial.getDataString());

        row.findViewById(R.id.img_email).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Email goes through a chooser whose wrapped intent carries the address in EXTRA_EMAIL.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("alder@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        row.findViewById(R.id.img_twitter).performClick();
        assertEquals("https://microblog.example.org/alderp", shadowOf(screen).getNextStartedActivity().getDataString());
        row.findViewById(R.id.img_linkedIn).performClick();
        assertEquals("https://network.example.org/in/alder", shadowOf(screen).getNextStartedActivity().getDataString());

        // a recycled row of an attendee without contact details: icons disabled, old lines gone
        View bare = list.getAdapter().getView(2, row, list);
        for (int id : new int[] {R.id.img_phone, R.id.img_email, R.id.img_twitter, R.id.img_linkedIn}) {
            assertFalse(bare.findViewById(id).isEnabled());
        }
        assertEquals("", text(bare, R.id.tags));
        assertEquals("", text(bare, R.id.industry));
    }

    @Test
    public void indexOnTheRightEdgeJumpsToTheFirstAttendeeOfALetter() throws Exception {
        BrowseAlphabetically screen = openFromAttendeesMenu();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        final List<float[]> letters = new ArrayList<>();
        list.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                letters.add(new float[] {x, y});
            }
        });
        // The index draws one label per letter A to Z, and the capturing canvas records where each
        // is drawn.
        assertEquals(26, letters.size());
        // The first label's x lies within 30 dp of the list's right edge, so the index sits along
        // that edge.
        assertTrue(letters.get(0)[0] > list.getWidth() - 30 * screen.getResources().getDisplayMetrics().density);
        // letters.get('S' - 'A') is the label for S, at index 18.
        touch(list, letters.get('S' - 'A'));
        // The first last name starting with S is eighth in sorted order, so with the header it
        // sits at position 1 + 7.
        assertEquals(1 + 7, list.getFirstVisiblePosition());
        touch(list, letters.get('B' - 'A'));
        // No last name starts with B, so touching B leaves the list where S put it.
        assertEquals(1 + 7, list.getFirstVisiblePosition());
        touch(list, letters.get('C' - 'A'));
        // C finds the lower-case last name at sorted index 1, so the letter match ignores case as
        // well.
        assertEquals(1 + 1, list.getFirstVisiblePosition());

        // Hangul initial consonants match the syllables that start with them
        assertTrue(HangulMatcher.matchesChosung("\uAC15", "\u3131"));
        assertTrue(HangulMatcher.matchesChosung("\uD55C", "\u314E"));
        assertFalse(HangulMatcher.matchesChosung("\uD55C", "\u3131"));
        // a term is found after a partial match before it; an empty term is found in any text
        assertTrue(HangulMatcher.matchesChosung("\uD55C\uD55C\uAC15", "\u314E\u3131"));
        // In abac, a matches, b fails, and matching resumes to find ac at index 2.
        assertTrue(HangulMatcher.matchesChosung("abac", "ac"));
        assertTrue(HangulMatcher.matchesChosung("", ""));
    }

    private static void touch(ListView list, float[] at) {
        long now = SystemClock.uptimeMillis();
        // Both events carry the same coordinates, so the up lands on the same index label as the
        // down.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Idling the main looper runs tasks posted by the touch, so getFirstVisiblePosition
        // reflects the jump.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
