package com.welvotra.app.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;
import com.welvotra.app.android.ui.PresentationActivity;
import com.welvotra.app.android.ui.Resources;

import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTaskTest {
    private EventBackend backend;

    /**
     * Stopping after every test frees SERVICE_URL's port for the next test's backend.
     */
    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private static String message(AlertDialog alert) {
        return shadowOf(alert).getMessage().toString();
    }

    /** The screens show the no-content reply of a request as their "no resources" dialog. */
    private static void assertNoContentReplied(Resources screen) {
        // The text is read from the dialog's tv_passwordSubTitle view, the same view the agenda's
        // no-agenda dialog uses.
        assertEquals(screen.getString(R.string.no_resources),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordSubTitle)).getText().toString());
    }

    /** Waits for an alert other than the given one and the progress dialog. */
    private static AlertDialog nextAlert(AlertDialog previous) throws Exception {
        // ProgressDialog is itself an AlertDialog, so it has to be excluded. Comparing against
        // previous skips an alert that has already been seen.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the presentations list on a URL and waits for the request's alert. */
    private static AlertDialog alertFor(String url) throws Exception {
        // The serviceUrl extra points the presentations screen at any URL, reachable or not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationActivity.class).putExtra("serviceUrl", url);
        Robolectric.buildActivity(PresentationActivity.class, intent).setup();
        return nextAlert(null);
    }

    @Test
    public void aProgressDialogShowsWhileTheRequestRuns() throws Exception {
        // Single quotes keep the JSON readable in Java and are swapped for double quotes before it
        // is served.
        backend = TestBackend.start("{'resources': [{'title': 'Guide', 'pdf_url': 'files/event-guide.pdf'}]}".replace('\'', '"'));
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must already be showing straight after setup, before any reply
        // arrives.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        TestBackend.waitFor(() -> !progress.isShowing());
        // The single served resource is expected to give an adapter count of 2.
        assertEquals(2, ((android.widget.ListView) screen.findViewById(R.id.list_customlist)).getAdapter().getCount());
    }

    @Test
    public void withoutANetworkTheAlertsOkGivesTheNoContentReply() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionChecker.isNetworkAvailable return false, so no
        // request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.networkAlertMessage), message(alert));
        assertEquals(View.VISIBLE, alert.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the work the neutral button posted before the dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertNoContentReplied(screen);
    }

    @Test
    public void anUnreachableHostOffersARetryThatSendsTheRequestAgain() throws Exception {
        // The .invalid name is reserved and never resolves, so the request fails without any
        // server.
        AlertDialog timeout = alertFor("http://no-such-host.invalid/presentations");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connectionTimeoutMessage), message(timeout));
        assertEquals(View.VISIBLE, timeout.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // another screen's request meanwhile does not change what the retry sends
        backend = TestBackend.start("{}");
        Robolectric.buildActivity(Resources.class).setup();
        TestBackend.waitForReply();
        timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry must still go to the unreachable URL, so the same timeout message is expected
        // from a new alert.
        assertEquals(message(timeout), message(nextAlert(timeout)));
    }

    @Test
    public void aServerErrorShowsTheServerDownAlert() throws Exception {
        backend = TestBackend.start("{}");
        // The path is one the running backend does not serve, so the reply is an error rather than
        // a timeout.
        AlertDialog alert = alertFor(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "no-such-service");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.serverDownMessage), message(alert));
    }

    @Test
    public void cancellingTheProgressDialogGivesTheNoContentReply() throws Exception {
        backend = TestBackend.start("{}");
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNoContentReplied(screen);
        // Cancelling is expected both to show the no-content dialog and to close the screen.
        assertTrue(screen.isFinishing());
    }
}
