/*
 * Drives the sponsor screen against a test backend serving a given JSON reply, then checks what
 * the screen shows and which intents its clicks start. Each test calls open first, which starts
 * the backend, builds the activity through its full lifecycle and waits for the reply. The @After
 * hook stops that backend, so open must run exactly once per test. One test covers a sponsor with
 * every field set, the other an empty reply.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSponserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EventBackend backend;

    @After
    public void stopBackend() {
        // backend is assigned only in open, so every test must call open before this runs.
        backend.stop();
    }

    private AppSponserActivity open(String data) throws Exception {
        // Single quotes in the test data are swapped for double quotes so the JSON can be written
        // without escaping; the data itself must therefore contain no apostrophes.
        backend = TestBackend.start(data.replace('\'', '"'));
        AppSponserActivity screen = Robolectric.buildActivity(AppSponserActivity.class).setup().get();
        // setup has already sent the request; this waits for the reply so the views hold the
        // sponsor data when open returns.
        TestBackend.waitForReply();
        return screen;
    }

    @Test
    public void appSponsorShowsItsDetailsCallsAndOpensItsSiteAndPdf() throws Exception {
        // Granting CALL_PHONE up front lets the dialog's OK place the call directly rather than
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AppSponserActivity screen = open("{'app_sponsor': {'sponsor_name': 'Harbor Mutual', 'phone': '555-0141',"
                + " 'website': 'hv.example.com', 'logo': 'files/logo-harbor.png', 'pdf_thumb_url': 'files/pdf-thumb.png',"
                + " 'pdf_url': 'files/event-guide.pdf', 'additional_info': '<p>Thanks</p>'}}");
        assertEquals("Harbor Mutual", ((TextView) screen.findViewById(R.id.sponser_name)).getText().toString());
        TextView phone = (TextView) screen.findViewById(R.id.spnser_phone);
        // The number is shown underlined by a single UnderlineSpan over its text.
        assertEquals(1, ((Spanned) phone.getText()).getSpans(0, phone.length(), UnderlineSpan.class).length);
        // The logo arrives after the reply, so the test polls until the image view has a drawable.
        TestBackend.waitFor(() -> ((ImageView) screen.findViewById(R.id.sponser_image)).getDrawable() != null);

        // an interrupted permission request (empty arrays) places no call
        screen.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());
        phone.performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The confirmation dialog shows the number exactly as the reply gave it.
        assertEquals("555-0141", ((TextView) call.findViewById(R.id.pass_title)).getText().toString());
        call.findViewById(R.id.tv_passwordOk).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The tel: URI is the raw number with no reformatting, so 555-0141 becomes tel:555-0141.
        assertEquals("tel:555-0141", dial.getDataString());

        screen.findViewById(R.id.ex_website).performClick();
        assertEquals("http://hv.example.com", shadowOf(screen).getNextStartedActivity().getStringExtra("URL"));
        screen.findViewById(R.id.seeour).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        // The PDF path in the reply is relative; the screen prefixes SERVICE_URL from the lobbyday
        // bundle before handing it to ViewDownload as pdf_url.
        assertEquals(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/event-guide.pdf",
                pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void withoutASponsorTheDialogSaysSoAndOkCloses() throws Exception {
        // An empty JSON object has no app_sponsor key, which is the case that shows the no-sponsor
        // dialog.
        AppSponserActivity screen = open("{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_appsponsor),
                ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
        dialog.findViewById(R.id.tv_passwordOk).performClick();
        // OK on that dialog finishes the activity instead of leaving an empty screen.
        assertTrue(screen.isFinishing());
    }
}
