/*
 * Tests the PDF screen and the PDFDownload activity it starts, with the file itself fetched over
 * HTTP from the test backend's files route. A click on the screen only records the start of
 * PDFDownload; runDownload builds that activity from the recorded intent and polls until it
 * finishes itself, after which the test checks the file under external storage and the chooser
 * intent PDFDownload started. Storage permission and an installed PDF viewer decide which of the
 * paths runs: download and view, a permission request before sharing, or an install prompt. Two
 * failure tests use a local socket that breaks mid-reply and a URL that has no file behind it.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The PDF screen (view, share, install prompt) and the PDFDownload screen it starts. */
@RunWith(RobolectricTestRunner.class)
public class ViewDownloadTest {
    /**
     * SERVICE_URL from the lobbyday bundle has to end in a slash. The download is compared byte
     * for byte with stubs/data/files/session-slides.pdf, so this URL must reach that file.
     */
    private static final String SLIDES =
            ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/session-slides.pdf";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private EventBackend backend;

    @Before
    public void startBackend() throws Exception {
        // The data holds no lists; only the backend's files route is used here.
        backend = TestBackend.start("{}");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private ViewDownload open(String url) {
        // The title is given without an extension; the screen shows it as "Slides.pdf".
        Intent pdf = new Intent(app, ViewDownload.class).putExtra("pdf_title", "Slides").putExtra("pdf_url", url);
        return Robolectric.buildActivity(ViewDownload.class, pdf).setup().get();
    }

    /**
     * Registers a made-up activity with a VIEW, DEFAULT, application/pdf filter, so a package
     * manager query for a PDF viewer finds one; without it the install prompt path runs.
     */
    private void installPdfViewer() {
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // The type is a fixed valid literal, so the checked exception is only rethrown as an
            // assertion failure.
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Runs the PDFDownload screen that the PDF screen started until it closes. */
    private PDFDownload runDownload(ViewDownload screen) throws Exception {
        // Takes and consumes the last intent the screen started, so it must come after the click
        // that starts the download.
        Intent started = shadowOf(screen).getNextStartedActivity();
        PDFDownload download = Robolectric.buildActivity(PDFDownload.class, started).setup().get();
        // The download runs off the main thread; the activity finishing itself marks the end.
        TestBackend.waitFor(download::isFinishing);
        return download;
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real intent is wrapped in a chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void viewDownloadsThePdfIntoDownloadAndOpensAViewerOnIt() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        installPdfViewer();
        ViewDownload screen = open(SLIDES);
        assertEquals("Slides.pdf", ((TextView) screen.findViewById(R.id.pdf_title_name)).getText().toString());
        screen.findViewById(R.id.viewer_download).performClick();
        PDFDownload download = runDownload(screen);
        // The file keeps the last URL segment as its name and goes in the Download folder of
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/session-slides.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/session-slides.pdf").toPath()),
                Files.readAllBytes(file.toPath()));
        Intent view = chosen(shadowOf(download).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void shareAsksForStorageThenHandsTheHttpLinkToAShareChooser() throws Exception {
        ViewDownload screen = open(SLIDES);
        screen.findViewById(R.id.navigation_share).performClick();
        // Without the permission, sharing first asks for storage; Robolectric records the request
        // as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(STORAGE);
        // Robolectric delivers no answer by itself, so the test grants the permission and then
        // calls the callback with the recorded request code.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        PDFDownload download = runDownload(screen);
        Intent send = chosen(shadowOf(download).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share carries the original HTTP link as text, not the downloaded file.
        assertEquals(SLIDES, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAPdfViewerTheInstallPromptShowsAndTheReaderLinkOpensTheStore() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ViewDownload screen = open(SLIDES);
        screen.findViewById(R.id.viewer_download).performClick();
        // With no viewer installed, the click starts no download and shows an alert instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("To view PDF document you need to install PDF viewer"));
        screen.findViewById(R.id.download_reader).performClick();
        // The reader link opens a store details page, and the screen closes.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("details?id=com.adobe.reader&hl=en"));
        assertTrue(screen.isFinishing());
        // the store page comes back cancelled: the PDF is fetched from its own URL
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // After the cancelled result, the next started activity carries the original URL in its
        // pdf_url extra.
        assertEquals(SLIDES, shadowOf(screen).getNextStartedActivity().getStringExtra("pdf_url"));
    }

    @Test
    public void aBrokenDownloadLeavesNoFileAndAFailedShareSharesNothing() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        installPdfViewer();
        String url;
        // Port 0 gives a free port and a backlog of one, on loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            url = "http://127.0.0.1:" + server.getLocalPort() + "/broken.pdf";
            // answers with the first chunk of the file, then the connection breaks
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Skips the request headers up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Announces a chunked body, sends one 5-byte chunk "%PDF-" and closes without
                    // the closing zero-length chunk, so the client's read fails partway.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n%PDF-\r\n".getBytes());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }).start();
            PDFDownload broken = Robolectric.buildActivity(PDFDownload.class,
                    new Intent(app, PDFDownload.class).putExtra("pdf_url", url)).setup().get();
            // Waiting inside the try keeps the listening socket open until the download has
            // finished.
            TestBackend.waitFor(broken::isFinishing);
        }
        assertEquals("Downloading File corrupted.", ShadowToast.getTextOfLatestToast());
        // The partial file is deleted, not left behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/broken.pdf").exists());

        // sharing an https PDF that can't be downloaded (the port is closed now)
        PDFDownload share = Robolectric.buildActivity(PDFDownload.class, new Intent(app, PDFDownload.class)
                .putExtra("pdf_url", url.replace("http:", "https:")).putExtra("send_email", "yes")).setup().get();
        TestBackend.waitFor(share::isFinishing);
        assertEquals("File Downloading Failed.", ShadowToast.getTextOfLatestToast());
        // A failed share starts no chooser.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void failedDownloadToastsAndClosesWithoutAFile() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        installPdfViewer();
        // Points at missing.pdf, a file the backend's files route does not have, so the download
        // fails.
        ViewDownload screen = open(SLIDES.replace("session-slides", "missing"));
        screen.findViewById(R.id.viewer_download).performClick();
        PDFDownload download = runDownload(screen);
        assertEquals("File Downloading Failed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(download).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/missing.pdf").exists());
    }
}
