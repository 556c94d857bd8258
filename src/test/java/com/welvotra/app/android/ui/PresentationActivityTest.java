/*
 * Checks the presentations path: the speakers menu opens PresentationActivity, which lists titles
 * from the backend and opens ViewDownload for the PDF tapped. The shared helper waits for either
 * outcome, a filled list or a hidden one, so both tests use it. An empty reply shows a dialog
 * whose OK closes the screen.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Speakers menu -> presentations list -> PDF screen. */
@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Speakers menu, second row; waits until the list or the empty dialog shows. */
    private PresentationActivity openPresentations() throws Exception {
        SpeakerSelectorPage menu = Robolectric.buildActivity(SpeakerSelectorPage.class).setup().get();
        ((ListView) menu.findViewById(R.id.list_customlist)).performItemClick(null, 2, 0);
        PresentationActivity screen = Robolectric.buildActivity(PresentationActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_customlist);
        // More than one row means entries arrived beyond the row at position 0; a GONE list means
        // the empty case, so the wait ends either way.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                || list.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void listsPresentationsAndOpensThePdfScreen() throws Exception {
        // The URLs are relative and are expected back with SERVICE_URL in front.
        backend = TestBackend.start("{\"presentations\": ["
                + "{\"presentation_title\": \"Calendar\", \"presentation_url\": \"files/session-slides.pdf\"},"
                + "{\"presentation_title\": \"Plan\", \"presentation_url\": \"files/event-guide.pdf\"}]}");
        PresentationActivity screen = openPresentations();
        assertEquals("Presentations", ((TextView) screen.findViewById(R.id.act_name_top)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.list_customlist);
        // Three rows are the two presentations plus the row at position 0.
        assertEquals(3, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_customlistTitle);
        assertEquals("Calendar", first.getText().toString());
        // Position 2 is the second entry, "Plan".
        list.performItemClick(null, 2, 0);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Plan", pdf.getStringExtra("pdf_title"));
        // The "pdf_url" extra joins SERVICE_URL from the lobbyday bundle with the relative path.
        assertEquals(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/event-guide.pdf",
                pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void noPresentationsShowsItsDialogWhoseOkClosesTheScreen() throws Exception {
        backend = TestBackend.start("{}");
        // The helper returns once the list is hidden, which is when the dialog has been shown.
        PresentationActivity screen = openPresentations();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_presentations_meaasage),
                ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
        dialog.findViewById(R.id.tv_passwordOk).performClick();
        // OK finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
