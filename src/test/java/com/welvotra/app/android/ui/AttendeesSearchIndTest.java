/*
 * Exercises the attendee search screen, opened exactly as the attendees menu opens it, against a
 * test backend serving four attendees. Setup waits until the industry and tag checklist has an
 * adapter. The search helper types a term, presses search and waits until either a result screen
 * is started or a dialog other than a progress dialog appears. The tests cover a term plus checked
 * boxes leading to a results list, a search from a screen built while offline, and the dialogs for
 * an empty term and for no match.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendeesSearchIndTest {
    private EventBackend backend;
    private AttendeesSearchInd screen;
    private ExpandableListView checklist;

    @Before
    public void openSearchFromAttendeesMenu() throws Exception {
        backend = TestBackend.start("{\"attendees\": ["
                + "{\"firstname\": \"Corwin\", \"lastname\": \"Dashwell\", \"industry\": \"Healthcare\", \"tags\": [\"Housing\"]},"
                + "{\"firstname\": \"Brisa\", \"lastname\": \"Calloway\", \"industry\": \"Education\", \"tags\": [\"Transit\"]},"
                + "{\"firstname\": \"Ivo\", \"lastname\": \"Stone\", \"industry\": \"Nonprofit\", \"tags\": [\"Transit\"]},"
                + "{\"firstname\": \"Delphine\", \"lastname\": \"Ashgrove\", \"industry\": \"Education\"}]}");
        AttendeesActivity menu = Robolectric.buildActivity(AttendeesActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.attendee_list)).performItemClick(null, 2, 0);
        screen = Robolectric.buildActivity(AttendeesSearchInd.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        checklist = (ExpandableListView) screen.findViewById(R.id.industry_list);
        // The checklist is filled from the backend reply, so tests may read it only once its
        // adapter exists.
        TestBackend.waitFor(() -> checklist.getExpandableListAdapter() != null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void search(String term) throws Exception {
        ((EditText) screen.findViewById(R.id.enter_key_search)).setText(term);
        screen.findViewById(R.id.search_industries).performClick();
        // A progress dialog can be the latest dialog while the request runs, so it does not end
        // the wait; only a started activity or a message dialog does.
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void searchPostsTermAndCheckedBoxesAndOpensTheResults() throws Exception {
        ExpandableListAdapter adapter = checklist.getExpandableListAdapter();
        // Group 0 holds the industries and group 1 the tags.
        assertEquals("Narrow results by industry", ((TextView) adapter.getGroupView(0, true, null, checklist)).getText());
        assertEquals("Narrow results by tags", ((TextView) adapter.getGroupView(1, true, null, checklist)).getText());
        // Education is child 0 although another industry comes first in the reply, so the list
        // does not follow reply order.
        View education = adapter.getChildView(0, 0, false, null, checklist);
        assertEquals("Education", text(education, R.id.industry_name));
        ((CheckBox) education.findViewById(R.id.chk)).setChecked(true);
        View transit = adapter.getChildView(1, 1, false, null, checklist);
        assertEquals("Transit", text(transit, R.id.industry_name));
        ((CheckBox) transit.findViewById(R.id.chk)).setChecked(true);
        search(" o ");
        // The search clears the checked boxes; passing the old view back makes the adapter rebind
        // it and show the cleared state.
        assertFalse(((CheckBox) adapter.getChildView(0, 0, false, education, checklist).findViewById(R.id.chk)).isChecked());

        Intent results = shadowOf(screen).getNextStartedActivity();
        // recreated (as on rotation) from the same intent, the screen still has its search terms
        BrowseAlphabetically list = Robolectric.buildActivity(BrowseAlphabetically.class, results).setup().recreate().get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        View header = rows.getAdapter().getView(0, null, rows);
        assertEquals("Search Results", text(header, R.id.act_name_top));
        // The header echoes the untrimmed term and the checked industry joined by a comma, so " o
        // " with Education gives " o ,Education"; the checked tag does not appear.
        assertEquals("Showing results for \" o ,Education\"...", text(header, R.id.showing_results));
        // Four rows are the header plus three attendees.
        assertEquals(4, rows.getAdapter().getCount());
        // The results are ordered by last name, not by their order in the reply.
        String[] names = {"Delphine Ashgrove", "Brisa Calloway", "Ivo Stone"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(rows.getAdapter().getView(i + 1, null, rows), R.id.tv_customlistTitle));
        }
    }

    @Test
    public void withoutTheIndustryListATermStillSearchesAndTheScreenComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network before building the second screen makes it start offline, so
        // its checklist is never loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<AttendeesSearchInd> second = Robolectric.buildActivity(AttendeesSearchInd.class).setup();
        // The network is put back before searching, so the search request itself can go out.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen = second.get();
        ((EditText) screen.findViewById(R.id.enter_key_search)).setText("stone");
        screen.findViewById(R.id.search_industries).performClick();
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // With no checklist the typed term alone still runs a search and opens the result list.
        assertEquals(BrowseAlphabetically.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Driving the second screen through pause, stop, restart and resume checks that it comes
        // back to the foreground even though its list was never loaded.
        second.pause().stop().restart().start().resume();
    }

    @Test
    public void emptySearchAsksForATermAndNoMatchShowsTheServersMessage() throws Exception {
        // A term of only spaces with nothing checked counts as empty, so the screen prompts
        // instead of searching.
        search("  ");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Please enter a search term or select at least one industry or tag.",
                text(prompt.getWindow().getDecorView(), R.id.tv_passwordSubTitle));
        // The prompt is dismissed first so the next search starts from a clean screen.
        prompt.findViewById(R.id.tv_passwordOk).performClick();
        search("zzz");
        assertEquals("No attendees found.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.tv_passwordSubTitle));
        // A term matching no attendee shows a message dialog and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
