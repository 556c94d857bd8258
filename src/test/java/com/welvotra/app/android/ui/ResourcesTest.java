/*
 * Checks the resources screen against a backend started from JSON. Entries show as TitleItem rows
 * and a tap opens ViewDownload with the title and a full PDF URL. An empty reply hides the list
 * and shows a dialog whose OK closes the screen. The @After method stops the backend the test
 * started.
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

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void listsResourcesAndOpensThePdfScreen() throws Exception {
        backend = TestBackend.start("{\"resources\": [{\"title\": \"Guide\", \"pdf_url\": \"files/event-guide.pdf\"},"
                + " {\"title\": \"Map\", \"pdf_url\": \"files/session-slides.pdf\"}]}");
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list_customlist);
        // Three rows are the two resources plus the row at position 0, so the wait ends once both
        // entries are listed.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Items are TitleItem objects; position 2 holds the second resource.
        assertEquals("Map", ((com.welvotra.app.android.util.TitleItem) list.getAdapter().getItem(2)).getTitle());
        list.performItemClick(null, 2, 0);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Map", pdf.getStringExtra("pdf_title"));
        // SERVICE_URL from the lobbyday bundle is joined with the relative pdf_url.
        assertEquals(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/session-slides.pdf",
                pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void noResourcesShowsItsDialogWhoseOkClosesTheScreen() throws Exception {
        backend = TestBackend.start("{}");
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list_customlist);
        // The list turns GONE when the reply has no resources, which marks when the dialog is up.
        TestBackend.waitFor(() -> list.getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_resources),
                ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
        dialog.findViewById(R.id.tv_passwordOk).performClick();
        // OK finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
