/*
 * Checks the live updates screen against a backend started from JSON. The screen asks for write
 * storage, saves the live update HTML to files/twitter.html on external storage, and shows that
 * saved page in its web view. It also loads a banner that opens its link in WebViewActivity. With
 * no live update, a dialog offers OK, which closes the screen. The savedPage helper waits for the
 * web view and confirms that it shows exactly the saved file.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Live updates. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest {
    /**
     * The banner URL is relative, the external link has no scheme, and the HTML starts with a
     * space before the anchor.
     */
    private static final String LIVE = "{\"live_update\": {\"bannerurl\": \"files/banner.png\","
            + " \"banner_externalurl\": \"www.example.org/advocacy-day\","
            + " \"liveupdate\": \" <a class=\\\"timeline\\\" href=\\\"https://www.example.org/live\\\">Live</a>\"}}";
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Waits until the live update is saved and shown, and returns the page, which the view shows as it came. */
    private static String savedPage(LiveUpdates screen) throws Exception {
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // The page is loaded after the backend reply and the file write, so the test polls for the
        // load.
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "files/twitter.html");
        String page = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
        // The web view gets the saved file's text as data, unchanged.
        assertEquals(page, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        // No base URL and no URL load: the page is only ever shown as data.
        assertNull(shadowOf(web).getLastLoadedUrl());
        return page;
    }

    @Test
    public void showsTheBannerAndTheSavedLiveUpdate() throws Exception {
        backend = TestBackend.start(LIVE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        LiveUpdates screen = Robolectric.buildActivity(LiveUpdates.class).setup().get();
        // The saved anchor gains a numeric height attribute; the pattern takes any number and
        // expects two spaces before class.
        assertTrue(savedPage(screen).matches("<a height=\\d+  class=\"timeline\" href=.*>Live</a>"));
        ImageView banner = (ImageView) screen.findViewById(R.id.img_liveupdates);
        TestBackend.waitFor(() -> banner.getDrawable() != null);
        // The banner's tag holds the full address, SERVICE_URL from the lobbyday bundle followed
        // by the relative path.
        assertEquals(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/banner.png", banner.getTag());
        banner.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example.org/advocacy-day", page.getStringExtra("URL"));
    }

    @Test
    public void storageAskedOnFirstUseSavesWhenGrantedClosesWhenRefused() throws Exception {
        backend = TestBackend.start(LIVE);
        // No permission is granted here, so the screen must ask for it.
        LiveUpdates screen = Robolectric.buildActivity(LiveUpdates.class).setup().get();
        // The request follows the backend reply, so the test waits for it.
        TestBackend.waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        assertEquals(WRITE[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // an interrupted request (empty arrays) decides nothing
        screen.onRequestPermissionsResult(200, new String[0], new int[0]);
        // Empty result arrays, as from an interrupted request, neither save nor close.
        assertFalse(screen.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        screen.onRequestPermissionsResult(200, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant on request code 200 saves and shows the page.
        assertTrue(savedPage(screen).startsWith("<a height="));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        screen.onRequestPermissionsResult(200, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        // A refusal on the same request code finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noLiveUpdateShowsTheNoTweetsDialogWhoseOkCloses() throws Exception {
        // An empty object carries no live_update entry.
        backend = TestBackend.start("{}");
        LiveUpdates screen = Robolectric.buildActivity(LiveUpdates.class).setup().get();
        // Nothing in the view changes to poll on, so the test waits for the backend reply itself.
        TestBackend.waitForReply();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No live updates are currently available - please check back soon!",
                ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
        dialog.findViewById(R.id.tv_passwordOk).performClick();
        // The dialog's OK finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
