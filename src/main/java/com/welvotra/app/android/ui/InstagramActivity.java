/*
 * Lets the user caption a photo from the camera or the gallery and send it to the Instagram app
 * through a send intent. uploadThrough checks storage access and opens a camera/gallery popup via
 * showSourceChooser. launchPicker then starts the picker with request code 1234 for the camera or
 * 4321 for the gallery. onActivityResult turns the result into a file path in selectedPath, reads
 * its EXIF orientation into exifOrientation and previews it as a round thumbnail through
 * showSelectedImage. onPost shares selectedPath with request code 2000, and the return of that
 * request clears the picture and the caption. photoPath carries the camera's output file across
 * activity recreation, and onDestroy deletes the album folder.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.popup.PopupHelper;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DcimResolver;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.DirectoryResolver;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.MediaFileDeleter;
import com.welvotra.app.android.util.OrganisationPrefs;
import com.welvotra.app.android.util.PicturesResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressLint("InlinedApi")
public class InstagramActivity extends Activity implements OnClickListener,
DialogCallback {

    /**
     * Chooser popups. showSourceChooser shows videoPopup when the tapped view has id
     * R.id.uploadicon and imagePopup for any other view. Each popup offers a camera choice and a
     * gallery choice.
     */
    private PopupHelper videoPopup;
    private PopupHelper imagePopup;

    private ImageView cameraImage;
    private AlertHelper alerts;
    private DirectoryResolver storage = null;
    private PopupWindow popupWindow;
    private ScrollView scrollView;
    Tracker tracker;
    private String screenName;
    /**
     * Absolute path of the file the camera writes into. createPhotoFile sets it, and it is saved
     * in onSaveInstanceState so the request 1234 result can still find the file.
     */
    private String photoPath;
    private Button hashtagButton;
    private EditText commentText;
    private InputMethodManager inputManager;

    /**
     * The picture onPost will share. Null means nothing is chosen, and onPost then shows a dialog.
     * Gallery and camera results set it, and the return of request 2000 sets it back to null.
     */
    private String selectedPath = null;

    /**
     * EXIF TAG_ORIENTATION value of the current picture. saveBitmap and showSelectedImage turn 6,
     * 3 and 8 into 90, 180 and 270 degrees, and treat any other value as no rotation.
     */
    private int exifOrientation;

    private LinearLayout uploadLayout;

    /**
     * The view whose tap started uploadThrough. onRequestPermissionsResult clicks it again once
     * read access is granted, so the chooser opens without a second tap.
     */
    private View pendingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_instagram);
        // onStart sends a screen view through this tracker. The field has to be set here because
        // onCreate always runs before onStart.
        tracker = EasyTracker.getInstance(this);


        screenName = getIntent().getStringExtra("screen_name");
        // The camera's file, when this screen was destroyed while the camera ran
        if (savedInstanceState != null)
            photoPath = savedInstanceState.getString("photoPath");

        // Both popups are built once. Each showSourceChooser call fetches their content view again
        // and attaches fresh listeners to the camera and gallery buttons.
        imagePopup = new PopupHelper(this, 1,
                R.layout.popup_media_select_instagram);
        videoPopup = new PopupHelper(this, 1, R.layout.popup_video);
        Typeface typeface = FontLoader
                .robotoRegular(getApplicationContext());

        inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);



        commentText = findViewById(R.id.commentfor);
        commentText.setTypeface(FontLoader
                .robotoRegular(getApplicationContext()));
        uploadLayout = findViewById(R.id.ll_uploadiconlayout);
        hashtagButton = findViewById(R.id.btn_add_hashtag);

        Button postStatusButton = findViewById(R.id.btn_postStatus);
        postStatusButton
                .setTypeface(typeface);
        hashtagButton.setTypeface(typeface);
        commentText.setTypeface(typeface);
        commentText.setHint(R.string.whatsgoingOn);

        TextView tvTitle = findViewById(R.id.action_name);
        tvTitle.setText(getString(R.string.share_on_instagram));
        tvTitle.setTypeface(FontLoader
                .robotoRegular(getApplicationContext()));

        hashtagButton.setOnClickListener(this);

        TextView tv_share = findViewById(R.id.update_status);
        tv_share.setTypeface(FontLoader
                .robotoRegular(getApplicationContext()));

        TextView tv_addcaption = findViewById(R.id.addCaption);
        tv_addcaption.setTypeface(FontLoader
                .robotoRegular(getApplicationContext()));

        alerts = new AlertHelper(InstagramActivity.this, this);

        cameraImage = findViewById(R.id.cameraImage);

        // The resolver picks the parent folder for the album named by R.string.album_name. Camera
        // output files and the cleanup in onDestroy both reach that folder through
        // getAlbumDirectory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storage = new PicturesResolver();
        } else {
            storage = new DcimResolver();
        }

        scrollView = findViewById(R.id.scroll_view);

        // scroll it up
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(0);
            }
        });
        // Any touch on the scroll view hides the keyboard. Returning false leaves the event to the
        // ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    System.out.println("scroll is working");
                }
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(
                            commentText.getWindowToken(), 0);
                }
                return false;
            }
        });
        scrollView.requestFocus();


        // Setting tagline text
        applySocialHashtag();
        setupBackButton();

    }

    /**
     * Adds the hashtag to the trimmed caption unless the caption already contains it, so repeated
     * taps don't stack duplicates. For example, caption "  Hello " with hashtag "#abc" becomes
     * "Hello #abc", and a second tap leaves it unchanged. An empty caption becomes " #abc", with a
     * leading space.
     */
    private void appendHashtag() {
        String currentText = new StringBuilder()
                .append(commentText.getText().toString().trim()).toString();

        String specifiedText = new StringBuilder().append(applySocialHashtag())
                .toString();

        if (!currentText.contains(specifiedText)) {
            currentText = new StringBuilder().append(currentText).append(" ")
                    .append(specifiedText).toString();
            commentText.setText(currentText);
        }
    }

    /**
     * Entry point for the upload icons. It hides the keyboard and remembers v so the tap can be
     * replayed later. The chooser opens only if storage access is already held; otherwise it opens
     * later from onRequestPermissionsResult after the grant.
     */
    public void uploadThrough(View v) {
        pendingView = v;
        if (inputManager != null) {
            inputManager
                    .hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        }

        if (hasStoragePermission())
            showSourceChooser(v);
    }

    /**
     * Shares only the file at selectedPath; the caption field is not read here.
     */
    public void onPost(View v) {

        if (selectedPath == null) {
            alerts.showDialog(R.drawable.ic_launcher,
                    getString(R.string.app_name), "Please add a photo", true);

        } else {

            shareToInstagram(selectedPath);
        }

    }

    /**
     * Returns false while a request is in flight. The request is made only when both read and
     * write are denied. Granting either one counts as permitted here.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Request code 200 routes the user's answer to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else
                return true;
        } else
            return true;
        return false;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200:

                // Only the first requested permission, read storage, decides whether the pending
                // click is replayed. An interrupted request delivers empty arrays and counts as refused.
                if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    // Null when the permission request did not come from an upload tap. In that
                    // case nothing is replayed.
                    if (pendingView != null)
                        pendingView.performClick();
                } else
                    Toast.makeText(this, "You can't able to post", Toast.LENGTH_SHORT).show();

                break;

            default:
                break;
        }

    }

    /**
     * The two branches differ only in which popup and view ids they use. The camera option passes
     * request code 1234 and the gallery option 4321, and onActivityResult uses these codes to
     * decide how to resolve the result.
     */
    private void showSourceChooser(View v) {

        if (v.getId() == R.id.uploadicon) {

            videoPopup.show(v);
            View root = videoPopup.popupWindow.getContentView();

            TextView tv_cemeraButton_video = root
                    .findViewById(R.id.camera_button_video);
            TextView tv_galleryButton_video = root
                    .findViewById(R.id.gallery_button_video);

            tv_cemeraButton_video.setTypeface(FontLoader
                    .robotoMedium(getApplicationContext()));
            tv_galleryButton_video.setTypeface(FontLoader
                    .robotoMedium(getApplicationContext()));

            tv_cemeraButton_video.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For code 1234, launchPicker builds an ACTION_IMAGE_CAPTURE intent whatever
                    // action is passed in, so this option also takes a still photo.
                    launchPicker(MediaStore.ACTION_VIDEO_CAPTURE,
                            1234);
                    videoPopup.dismiss();
                }
            });

            tv_galleryButton_video.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    videoPopup.dismiss();
                    launchPicker(Intent.ACTION_GET_CONTENT,
                            4321);

                }
            });
        } else {
            imagePopup.show(v);
            View root = imagePopup.popupWindow.getContentView();
            // btn Cemera
            TextView tv_cemeraButton = root
                    .findViewById(R.id.camera_button);
            // btn Gallery
            TextView tv_galleryButton = root
                    .findViewById(R.id.gallery_button);

            tv_cemeraButton.setTypeface(FontLoader
                    .robotoMedium(getApplicationContext()));

            tv_galleryButton.setTypeface(FontLoader
                    .robotoMedium(getApplicationContext()));

            tv_cemeraButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    imagePopup.dismiss();
                    launchPicker(MediaStore.ACTION_IMAGE_CAPTURE,
                            1234);
                }
            });

            tv_galleryButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    imagePopup.dismiss();
                    launchPicker(Intent.ACTION_GET_CONTENT,
                            4321);

                }
            });
        }

    }

    /**
     * Returns the organisation hashtag as text. When the hashtag is non-empty, it replaces the
     * literal #specifiedhashtag in the button label. Once replaced, the placeholder is gone, so
     * later calls leave the label as it is but still return the hashtag.
     */
    private String applySocialHashtag() {
        String hashTag = "" + OrganisationPrefs.getSocialNetworkHash(this);
        System.out.println("SocialHashTag:" + hashTag);
        if (hashTag.length() > 0) {
            String text = hashtagButton.getText().toString().replace(
                    "#specifiedhashtag", hashTag);
            hashtagButton.setText(text);
            System.out.println("SocialHashTag 000 :" + text);

        }

        return hashTag;
    }

    /**
     * Finishes directly, which bypasses the popup check in onBackPressed.
     */
    private void setupBackButton() {
        ImageView back = findViewById(R.id.back_top);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
    }

    /**
     * Back only dismisses the popup window while it is showing. Otherwise it runs the default
     * handling and then finish().
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            super.onBackPressed();
            finish();
        }

    }

    private void launchPicker(String action, int actionCode) {
        System.out.println("Comming into take picture");
        if (actionCode == 1234) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // createPhotoFile writes each new file's path into photoPath. After the second
                // call in the next statement, photoPath therefore names the file handed to the
                // camera.
                photoPath = createPhotoFile().getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                        .fromFile(createPhotoFile()));
            } catch (IOException e2) {
                e2.printStackTrace();
                photoPath = null;
            }
            startActivityForResult(intent, actionCode);
        } else {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(action);
            startActivityForResult(
                    Intent.createChooser(i, "Select Picture"),
                    actionCode);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate. A null photoPath is stored and restored as null.
        outState.putString("photoPath", photoPath);
    }

    /**
     * Creates a new empty file and records its path in photoPath as a side effect. It throws
     * IOException when the file cannot be created.
     */
    private File createPhotoFile() throws IOException {

        File image = createImageFile();
        photoPath = image.getAbsolutePath();
        return image;
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // The final name is IMG_, the local time in yyyyMMdd_HHmmss form, an underscore, a number
        // that createTempFile picks to keep the name unique, then .jpg. If getAlbumDirectory
        // returns null, createTempFile falls back to the system temporary directory.
        String imageFileName = new StringBuilder().append("IMG_")
                .append(timeStamp).append("_").toString();
        File image = File.createTempFile(imageFileName,
                /* prefix */
                ".jpg", /* suffix */
                getAlbumDirectory() /* directory */
        );

        return image;
    }

    private String getAlbumName() {
        return getString(R.string.album_name);
    }

    /**
     * Asks the media scanner to index the camera's file so it appears in the gallery. photoPath
     * must not be null here, since new File(null) throws NullPointerException.
     */
    private void scanNewPhoto() {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns null when external storage is not mounted, when the resolver gives null, or when the
     * folder could not be created and does not exist. mkdirs also returns false for a folder that
     * already exists, which is why exists() is checked before giving up.
     */
    private File getAlbumDirectory() {
        File retour = null;
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            retour = storage.resolve(getAlbumName());
            if (retour != null) {
                if (!retour.mkdirs()) {
                    if (!retour.exists()) {

                        retour = null;
                    }
                }
            }

        }

        return retour;
    }

    /**
     * Uses the app's launch intent to test whether it is installed. If it is, the file goes out as
     * EXTRA_STREAM with request code 2000, and onActivityResult clears the form when that returns.
     * If not, the store listing opens through a market: Uri in a new task.
     */
    private void shareToInstagram(String path) {
        PackageManager pm = getPackageManager();
        Intent appStartIntent = pm
                .getLaunchIntentForPackage("com.instagram.android");
        if (null != appStartIntent) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.instagram.android");
            share.setType("image/*");

            File file = new File(path);

            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivityForResult(share, 2000);

        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.instagram.android"));
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(marketIntent);
        }

    }

    /**
     * Request 2000 is handled whatever the result code. Requests 4321 and 1234 are handled only on
     * RESULT_OK, so a cancelled pick keeps the previous selection and preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        System.err.println("REQUEST CODE" + requestCode + "RESPONSE CODE"
                + resultCode + "DATA" + data);
        if (requestCode == 2000) {
            System.err.println("AFTER INTENTE SEND TO INSTAGRA");
            selectedPath = null;
            cameraImage.setImageResource(R.drawable.take_photo);
            commentText.setText("");
        } else if (resultCode == RESULT_OK) {
            String filePath = null;
            System.err.println("AFTER INT-1");

            System.out.println("Is camera ");
            if (requestCode == 4321) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    try {

                        // Before KitKat, the picked Uri is queried for its DATA column, which
                        // holds the file path. A null cursor leaves filePath null and selectedPath
                        // unchanged.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(
                                data.getData(), proj, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();

                            int column_index = cursor
                                    .getColumnIndex(proj[0]);

                            filePath = cursor.getString(column_index);
                            selectedPath = filePath;
                            cursor.close();
                            System.out.println("Selected path:" + selectedPath);
                        }
                    } catch (Exception ex) {
                        System.out.println("Exception occured"
                                + ex.getMessage());
                        ex.printStackTrace();

                    }
                } else if (data.getData().toString()
                        .startsWith("content://com.sec.android.gallery3d")) {
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    try {
                        // The picture's own EXIF orientation tells saveBitmap how to turn it
                        // upright; before API 24 it can't be read from a stream.
                        exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            InputStream exifStream = getContentResolver().openInputStream(data.getData());
                            exifOrientation = new ExifInterface(exifStream).getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            exifStream.close();
                        }
                        // Decoded with default options, so the full-size picture is loaded into
                        // memory. An OutOfMemoryError here is caught below together with
                        // IOException and leaves filePath null.
                        InputStream is = getApplicationContext()
                                .getContentResolver().openInputStream(
                                        data.getData());
                        bitmap = BitmapFactory.decodeStream(is, null,
                                options);
                        // An image that does not decode leaves filePath null: the invalid
                        // selection dialog
                        if (bitmap != null) {
                            // Bitmap.compress writes no EXIF data. The orientation read from this
                            // new file below is therefore the default ORIENTATION_NORMAL, and the
                            // already-rotated pixels are not turned a second time.
                            selectedPath = saveBitmap(bitmap);
                            filePath = selectedPath;
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        // Reads column 0 of the picked row and keeps the text after the last colon
                        // as a media id. For example, "image:42" gives "42", and a value with no
                        // colon is kept whole because lastIndexOf returns -1. That id is then
                        // looked up in the external images table to get its DATA path.
                        Cursor cursor = getContentResolver().query(
                                data.getData(), null, null, null, null);

                        String document_id = "";
                        if (cursor != null) {
                            cursor.moveToFirst();
                            document_id = cursor.getString(0);
                            document_id = document_id.substring(document_id
                                    .lastIndexOf(":") + 1);
                            cursor.close();
                        }
                        cursor = getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        null,
                                        MediaStore.Images.Media._ID + " = ? ",
                                        new String[]{document_id}, null);

                        if (cursor != null) {
                            cursor.moveToFirst();
                            int column_index = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);

                            filePath = cursor.getString(column_index);
                            cursor.close();
                            selectedPath = filePath;

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                try {
                    // An unresolved selection has no file to read the orientation from
                    if (selectedPath != null) {
                        ExifInterface exif = new ExifInterface(selectedPath);
                        exifOrientation = exif
                                .getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);

                        System.out.println("Rotation degree:"
                                + exifOrientation);
                    }

                    // filePath is local to this result and stays null unless this pick resolved.
                    // selectedPath may still hold an earlier pick. So a failed pick shows the
                    // invalid selection dialog even when an older picture remains selected.
                    showSelectedImage(filePath);
                } catch (IOException e) {
                    System.out.println("Error: " + e.getMessage());
                    e.printStackTrace();

                }

            } else if (requestCode == 1234) {
                // The camera wrote into photoPath, which is scanned into the media store and
                // becomes selectedPath. If photoPath is null, the NullPointerException from
                // scanNewPhoto is caught by the outer handler and no preview or dialog appears.
                try {
                    scanNewPhoto();
                    selectedPath = photoPath;
                    try {
                        ExifInterface exif = new ExifInterface(selectedPath);
                        exifOrientation = exif
                                .getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);

                        System.out.println("Rotation degree:"
                                + exifOrientation);

                        showSelectedImage(photoPath);
                    } catch (IOException e) {
                        System.out.println("Error: " + e.getMessage());
                        e.printStackTrace();

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Rotates by the EXIF orientation in exifOrientation and overwrites any existing file with the
     * same random name. The names are Image-0 to Image-9999 in external storage's saved_images
     * folder, which onDestroy does not clear.
     */
    private String saveBitmap(Bitmap bitmap) {
        String folderpath = Environment.getExternalStorageDirectory().toString();
        File folder = new File(folderpath + "/" + "saved_images");

        if (!folder.exists()) {
            folder.mkdirs();
        }
        Matrix matrix = new Matrix();

        // EXIF values 6, 3 and 8 become 90, 180 and 270 degrees; any other value leaves the
        // picture unrotated. A 90 or 270 degree turn swaps width and height, so a 4000x3000 input
        // saves as 3000x4000.
        matrix.preRotate(exifOrientation == 6 ? 90 : exifOrientation == 3 ? 180 : exifOrientation == 8 ? 270 : 0);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);

        Random rand = new Random();
        int n = rand.nextInt(10000);

        String filename = "Image-" + n + ".jpg";
        File file = new File(folder, filename);

        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);

            // JPEG at quality 100, the top of the 0 to 100 scale, so the re-saved copy loses as
            // little as JPEG allows.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // no file to share: the caller shows the invalid selection dialog
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * Previews the picture as a circle sized to uploadLayout. It decodes at one eighth scale
     * (4000x3000 becomes 500x375), rotates by exifOrientation, stretches the result to the
     * layout's width and height, then masks it. A null path or any exception shows the invalid
     * selection dialog. An OutOfMemoryError during decoding leaves bitmap null, so the preview
     * stays as it was and no dialog appears.
     */
    private void showSelectedImage(String filePath) {
        if (filePath == null) {
            alerts.showDialog(R.drawable.ic_launcher,
                    getString(R.string.invalide_selection_title),
                    getString(R.string.invalide_selection), true);
        } else {
            try {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError error) {
                    System.gc();

                }
                Matrix matrix = new Matrix();

                int orientation = 0;
                if (exifOrientation == 6) {
                    orientation = 90;
                } else if (exifOrientation == 3) {
                    orientation = 180;
                } else if (exifOrientation == 8) {
                    orientation = 270;
                }

                matrix.preRotate(orientation);
                System.out.println("#### Orientation value=:" + orientation);
                if (bitmap != null) {
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, false);

                    // createScaledBitmap throws IllegalArgumentException when the layout's width
                    // or height is 0, for example before layout. The catch below then shows the
                    // invalid selection dialog.
                    Bitmap bitmap2 = android.graphics.Bitmap.createScaledBitmap(rotatedBitmap,
                            uploadLayout.getWidth(), uploadLayout.getHeight(),
                            true);

                    bitmap.recycle();
                    rotatedBitmap.recycle();

                    cameraImage.setImageBitmap(toCircleBitmap(bitmap2));
                    bitmap2.recycle();

                }

            } catch (Exception ex) {
                ex.printStackTrace();
                alerts.showDialog(R.drawable.ic_launcher,
                        getString(R.string.invalide_selection_title),
                        getString(R.string.invalide_selection), true);
            }
        }

    }

    /**
     * Fills an output the size of uploadLayout with an opaque disc whose centre is the layout's
     * middle and whose radius is half its height. Drawing the input with SRC_IN then keeps only
     * the pixels inside the disc, and everything outside stays transparent. For example, a 300x200
     * layout gives centre (150,100) and radius 100. The input bitmap is recycled before returning.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(uploadLayout.getWidth(),
                uploadLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        System.err.println(uploadLayout.getWidth() / 2 + "HEIGHT"
                + uploadLayout.getHeight() / 2 + "HEIGHT"
                + uploadLayout.getHeight() / 2);
        canvas.drawCircle(uploadLayout.getWidth() / 2,
                uploadLayout.getHeight() / 2, uploadLayout.getHeight() / 2,
                paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        bitmap.recycle();
        return output;
    }

    /**
     * AlertHelper reports dialog buttons through these three callbacks; none of them takes any
     * action.
     */
    @Override
    public void onCancel() {
        // Do nothing for as of now

    }

    @Override
    public void onConfirm() {
        // Do nothing for as of now

    }

    @Override
    public void onNeutral() {
        // Do nothing for as of now

    }

    /**
     * In onCreate, this activity is set as the click listener only on hashtagButton, so every
     * click that reaches here appends the hashtag.
     */
    @Override
    public void onClick(View arg0) {

        appendHashtag();
    }


    /**
     * If the popup window was showing, it is dismissed and the chooser is shown again, anchored on
     * cameraImage. The view is then scrolled back to the top, and any exception from that scroll
     * is ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            showSourceChooser(cameraImage);
        }
        try {
            scrollView.fullScroll(0);
        } catch (Exception e) {
            // do nothing for error

        }

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        // Clears the album directory and Pictures/Instagram recursively, but only when storage
        // access is already held; a closing screen asks for none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File currentDir = getAlbumDirectory();
            System.out.println("POSTED DIRECTORY" + currentDir);
            if (currentDir != null && (currentDir).isDirectory()) {
                MediaFileDeleter examples = new MediaFileDeleter(this);
                examples.deleteRecursive(currentDir);
            }
            // A second folder under external storage, cleared with the same recursive deleter when
            // it exists.
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/Pictures/Instagram");
            if (dir.isDirectory())
                new MediaFileDeleter(this).deleteRecursive(dir);
        }
        super.onDestroy();
    }

    /**
     * Starts the Google Analytics activity session first. Setting &cd to the screen title before
     * sending means the app view hit is recorded under this screen's name.
     */
    @Override
    protected void onStart() {
        super.onStart();

        /** Start the Google analytics. */
        EasyTracker.getInstance(this).activityStart(this);
        if (tracker != null) {
            tracker.set("&cd",
                    getString(R.string.share_on_instagram));
            tracker.send(MapBuilder.createAppView().build());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the analytics session that onStart began.
        EasyTracker.getInstance(this).activityStop(this);
    }

}
