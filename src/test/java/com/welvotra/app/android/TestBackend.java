/*
 * Writes a test's event JSON into a fresh temp folder laid out like stubs/data, as event.json
 * beside a files folder, and starts EventBackend there. The waits pump the main looper in 10 ms
 * steps, so posted work and reply handling run while the background request proceeds.
 */
package com.welvotra.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import backend.EventBackend;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in where lobbyday.properties points, with event data that a test writes
 * (dates are day offsets from today), and waits for replies to reach the screens.
 */
public final class TestBackend {

    public static EventBackend start(String eventJson) throws IOException {
        File folder = Files.createTempDirectory("event").toFile();
        File data = new File(folder, "event.json");
        Files.write(data.toPath(), eventJson.getBytes(StandardCharsets.UTF_8));
        File files = new File(folder, "files");
        files.mkdir();
        // Every sample file is copied next to the new event.json, so file links in test data
        // resolve as they do with the sample data.
        for (File sample : new File("stubs/data/files").listFiles()) {
            Files.copy(sample.toPath(), new File(files, sample.getName()).toPath());
        }
        // The port comes from SERVICE_URL, the same place the app reads. This is why only one
        // backend can run at a time.
        return EventBackend.start(data, URI.create(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL")).getPort());
    }

    /** Waits until the request's progress dialog has gone, that is until the screen has handled the reply. */
    public static void waitForReply() throws Exception {
        // With no dialog shown yet the condition already holds, so call this only after the
        // screen's request has put up its progress dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Runs the main looper, letting the clock go on, until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second limit is measured in wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the looper clock on by 10 ms and runs tasks that fall due. The sleep
            // gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
