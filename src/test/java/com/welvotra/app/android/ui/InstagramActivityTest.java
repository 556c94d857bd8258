/*
 * Drives InstagramActivity through its photo and caption form: adding the hashtag, choosing a
 * camera or gallery photo through a popup, posting, and clearing the form on return. Helpers tap a
 * popup button and return the picker intent, and read the latest alert message. The camera result
 * is played by writing a sample JPEG to the output URI the activity chose, and gallery picks by
 * registering content streams with the shadow resolver. Posting sends an ACTION_SEND intent to
 * Instagram when it is installed and opens its store page when not.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a photo on Instagram. */
@RunWith(RobolectricTestRunner.class)
public class InstagramActivityTest {
    /**
     * Both storage permissions are granted or refused together in these tests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static byte[] jpeg() throws Exception {
        // The path is relative to the working directory the tests run from.
        return Files.readAllBytes(new File("stubs/data/files/speaker-brannick.jpg").toPath());
    }

    /** Taps a button of the camera/gallery popup and returns the picker it starts. */
    private static Intent choose(InstagramActivity screen, int button) {
        // The popup is found through the application shadow because the activity exposes no handle
        // to it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        // The started intent is read from the screen, since that is where the popup buttons start
        // the pickers.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void postsACameraPhotoWithTheHashtagToInstagram() throws Exception {
        // Marking Instagram launchable lets share-selector row 3 open InstagramActivity in this
        // test.
        ShareSelectorPageTest.installLaunchable("com.instagram.android");
        EventBackend backend = TestBackend.start(ShareSelectorPageTest.EVENT);
        Intent opened;
        // This test has no @After method, so the backend is stopped in finally once the menu tap
        // is done.
        try {
            opened = ShareSelectorPageTest.tap(ShareSelectorPageTest.openMenu(), 3);
        } finally {
            backend.stop();
        }
        InstagramActivity screen = Robolectric.buildActivity(InstagramActivity.class, opened).setup().visible().get();
        Button hashtag = (Button) screen.findViewById(R.id.btn_add_hashtag);
        // The label is built from the hashtag that the share-selector flow made available.
        assertEquals("Add #HarborAdvocacy", hashtag.getText().toString());
        EditText caption = (EditText) screen.findViewById(R.id.commentfor);
        caption.setText("Great day");
        hashtag.performClick();
        // A second tap must not append the hashtag again: "Great day" gains " #HarborAdvocacy"
        // exactly once.
        hashtag.performClick();
        assertEquals("Great day #HarborAdvocacy", caption.getText().toString());

        screen.findViewById(R.id.btn_postStatus).performClick();
        // Posting with no photo chosen shows this alert instead of sharing.
        assertEquals("Please add a photo", message());

        // Granting storage first means the tap on uploadicon goes straight to the popup without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        screen.findViewById(R.id.uploadicon).performClick();
        // The button named camera_button_video starts an ACTION_IMAGE_CAPTURE intent.
        Intent camera = choose(screen, R.id.camera_button_video);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the JPEG to the EXTRA_OUTPUT path does what the camera would, so the activity
        // finds a file there.
        Files.write(new File(photo.getPath()).toPath(), jpeg());
        // The result carries null data, so the activity must read the photo from the URI it chose
        // itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView circle = (ImageView) screen.findViewById(R.id.cameraImage);
        // The shown bitmap is scaled to the width of the upload layout around it.
        assertEquals(screen.findViewById(R.id.ll_uploadiconlayout).getWidth(),
                ((BitmapDrawable) circle.getDrawable()).getBitmap().getWidth());

        screen.findViewById(R.id.btn_postStatus).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        // The shared stream is the same URI the camera wrote to.
        assertEquals(photo, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // back from Instagram the form is cleared
        shadowOf(screen).receiveResult(share, Activity.RESULT_OK, null);
        // The result from Instagram resets the caption to empty.
        assertEquals("", caption.getText().toString());
    }

    @Test
    public void permissionReplayGalleryPicksAndStorePageWithoutInstagram() throws Exception {
        // No backend and no share flow ran here, so no hashtag is stored.
        InstagramActivity screen = Robolectric.buildActivity(InstagramActivity.class).setup().visible().get();
        // no hashtag stored: nothing to append
        screen.findViewById(R.id.btn_add_hashtag).performClick();
        // With no hashtag, the add button leaves the caption empty.
        assertEquals("", ((EditText) screen.findViewById(R.id.commentfor)).getText().toString());

        // storage refused, then granted: the tap on the photo circle is replayed
        screen.findViewById(R.id.cameraImage).performClick();
        // Request code 200 is the storage request; two refusals show the toast and open no picker.
        screen.onRequestPermissionsResult(200, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You can't able to post", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting on the same request code replays the earlier tap, so the popup shows without
        // another click.
        screen.onRequestPermissionsResult(200, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent gallery = choose(screen, R.id.gallery_button);
        // The gallery button starts a chooser whose wrapped intent has ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());

        // a selection that resolves to no file
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        // No stream is registered for this URI, so the pick cannot be turned into a file and the
        // alert shows.
        assertEquals("The selected file could not be used. Please choose a photo.", message());

        // a gallery photo is saved and, with Instagram missing, Post opens the store page
        Uri picked = Uri.parse("content://com.sec.android.gallery3d.provider/picasa/item/1");
        byte[] jpeg = jpeg();
        // The supplier returns a fresh stream on each call, so the bytes can be read more than
        // once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        // Permissions are already granted, so this tap opens the popup directly.
        screen.findViewById(R.id.cameraImage).performClick();
        shadowOf(screen).receiveResult(choose(screen, R.id.gallery_button), Activity.RESULT_OK,
                new Intent().setData(picked));
        screen.findViewById(R.id.btn_postStatus).performClick();
        // Instagram is not installed in this test, so Post opens its store page through a market
        // URI.
        assertEquals("market://details?id=com.instagram.android",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCameraPhotoSurvivesTheAppBeingEndedMeanwhile() throws Exception {
        // Granting storage lets the photo circle tap open the popup without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<InstagramActivity> controller = Robolectric.buildActivity(InstagramActivity.class).setup().visible();
        controller.get().findViewById(R.id.cameraImage).performClick();
        Intent camera = choose(controller.get(), R.id.camera_button);
        // the system ends the app while the camera runs, then the camera saves the photo
        Bundle state = new Bundle();
        // Saving state before stop mimics the system ending the app while the camera runs.
        controller.pause().saveInstanceState(state).stop();
        // A new activity restored from the bundle must still know the camera's output path.
        InstagramActivity screen = Robolectric.buildActivity(InstagramActivity.class).setup(state).get();
        // The photo is written only after the new instance exists, as a camera finishing later
        // would do.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg());
        // The result has null data, so the restored path is the only place the photo can come
        // from.
        screen.onActivityResult(1234, Activity.RESULT_OK, null);
        screen.findViewById(R.id.btn_postStatus).performClick();
        // Reaching the store page rather than the "Please add a photo" alert shows the restored
        // photo was accepted.
        assertEquals("market://details?id=com.instagram.android", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * Native graphics mode gives real bitmap decoding, compression and EXIF handling.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPicturesAreSavedUprightAndOneThatDoesNotDecodeIsRefused() throws Exception {
        ShareSelectorPageTest.installLaunchable("com.instagram.android");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        InstagramActivity screen = Robolectric.buildActivity(InstagramActivity.class).setup().visible().get();
        // The PNG is 48 wide and 64 high.
        byte[] upright = Files.readAllBytes(new File("stubs/data/files/pdf-thumb.png").toPath());
        // the same 48 x 64 picture as a JPEG whose EXIF says to turn it 90 degrees
        File sideways = File.createTempFile("sideways", ".jpg");
        try (FileOutputStream out = new FileOutputStream(sideways)) {
            BitmapFactory.decodeByteArray(upright, 0, upright.length).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(sideways.getPath());
        // ORIENTATION_ROTATE_90 asks viewers to turn the image a quarter turn, so its upright
        // shape is 64 wide and 48 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The three picks are an upright PNG, the sideways JPEG, and bytes that decode to nothing.
        byte[][] pictures = {upright, Files.readAllBytes(sideways.toPath()), "not a picture".getBytes()};
        // Expected saved sizes: 48 x 64 unchanged, then 64 x 48 once the EXIF turn is applied to
        // the pixels.
        int[][] savedSizes = {{48, 64}, {64, 48}};
        for (int i = 0; i < pictures.length; i++) {
            byte[] picture = pictures[i];
            Uri picked = Uri.parse("content://com.sec.android.gallery3d.provider/picasa/item/" + i);
            shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));
            // Request code 4321 with a data URI is treated as a gallery pick.
            screen.onActivityResult(4321, Activity.RESULT_OK, new Intent().setData(picked));
            if (i == 2) {
                assertEquals("The selected file could not be used. Please choose a photo.", message());
                // The undecodable pick shows the alert and there is nothing to post, so the loop
                // ends.
                break;
            }
            screen.findViewById(R.id.btn_postStatus).performClick();
            // The shared stream points at the file the activity saved from the pick.
            Uri saved = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Reading bounds only gives the saved width and height without building a bitmap.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getPath(), size);
            assertEquals(savedSizes[i][0], size.outWidth);
            assertEquals(savedSizes[i][1], size.outHeight);
            // Passing 2000 returns from the share, which in the first test clears the form before
            // the next pick.
            screen.onActivityResult(2000, Activity.RESULT_OK, null);
        }
    }
}
