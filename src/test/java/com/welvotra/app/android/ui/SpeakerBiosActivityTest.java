/*
 * Follows the Speakers menu into the speaker list and then into one speaker's detail screen,
 * checking row text, bio fields, photo loading, social icons and presentation PDF links. Each
 * screen is built from the intent the previous one started, so the screens chain as they would on
 * a device. One JSON reply holds two speakers. One has every link and two presentations. The other
 * has no links, and its image path starts with the service host but has no scheme. Relative photo
 * and PDF paths are expected to come out as BASE followed by the path. Every test starts a
 * backend, which stopBackend stops.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import java.net.URI;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Speakers menu -> speaker list, and the speaker bio. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerBiosActivityTest {
    /**
     * SERVICE_URL from the lobbyday resource bundle; expected photo and PDF addresses are this
     * value followed by the relative path from the reply.
     */
    private static final String BASE = ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL");
    /**
     * Written with single quotes and turned into JSON by the replace at the end, so no value here
     * may contain an apostrophe. The twitter_url has no scheme, and Teo's image_url is the service
     * host's authority followed by a path.
     */
    private static final String SPEAKERS = ("{'speakers': ["
            + "{'id': 'mara', 'firstname': 'Mara', 'lastname': 'Quill', 'title': 'Director', 'organization': 'Civic Lab',"
            + " 'image_url': 'files/speaker-quillfeather.jpg', 'facebook_url': 'https://fb.example.org/mara',"
            + " 'twitter_url': 'microblog.example.org/mara', 'linkedin_url': 'https://in.example.org/mara',"
            + " 'description': '<p>Runs programs.</p>'},"
            + "{'id': 'teo', 'firstname': 'Teo', 'lastname': 'Bran', 'title': 'Lead', 'organization': 'Fernwood',"
            + " 'image_url': '" + URI.create(BASE).getAuthority() + "/files/speaker-brannick.jpg'}],"
            + " 'presentations': ["
            + "{'speaker': 'mara', 'presentation_title': 'Calendar', 'presentation_url': 'files/session-slides.pdf'},"
            + "{'speaker': 'mara', 'presentation_title': 'Plan', 'presentation_url': 'files/event-guide.pdf'}]}").replace('\'', '"');
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Speakers menu, first row, waits for the list; returns it. */
    private ListView openSpeakerList() throws Exception {
        // Row 1 of the Speakers menu starts the speaker list.
        SpeakerSelectorPage menu = Robolectric.buildActivity(SpeakerSelectorPage.class).setup().get();
        ((ListView) menu.findViewById(R.id.list_customlist)).performItemClick(null, 1, 0);
        SpeakerBiosActivity bios = Robolectric.buildActivity(SpeakerBiosActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = (ListView) bios.findViewById(R.id.list_customlist);
        // Either more than one entry (position 0 plus at least one speaker) or a hidden list ends
        // the wait; the hidden case is how an empty reply shows.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                || list.getVisibility() == View.GONE);
        return list;
    }

    /** Taps a speaker row and opens the details screen it starts. */
    private SpeakerAndBiosDetails openSpeaker(ListView list, int row) {
        list.performItemClick(null, row, 0);
        // The list's context is SpeakerBiosActivity, so its queue holds the details intent the tap
        // started.
        Intent details = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(SpeakerAndBiosDetails.class, details).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(Activity screen, int id) {
        // Returns the resource id the icon's drawable was made from, which tells an active icon
        // from an inactive one.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks a view and returns the URL the activity then opened (through a chooser or not). */
    private static String clickAndGetUrl(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Some links go out through a chooser; the real intent is then inside EXTRA_INTENT, and
        // its data string is the address.
        Intent target = started.getAction().equals(Intent.ACTION_CHOOSER)
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        return target.getDataString();
    }

    /** Waits until the photo shows the image fetched from the given URL. */
    private static void waitForPhoto(Activity screen, String url) throws Exception {
        ImageView photo = (ImageView) screen.findViewById(R.id.img_SpeakerProfilePic);
        // A BitmapDrawable means the fetched image has arrived, not a placeholder.
        TestBackend.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // The photo's tag holds the address it was fetched from, which shows how the relative path
        // was resolved.
        assertEquals(url, photo.getTag());
    }

    @Test
    public void speakerListOpensTheBioWithPhotoLinksAndPresentations() throws Exception {
        backend = TestBackend.start(SPEAKERS);
        ListView list = openSpeakerList();
        // Position 0 plus the two speakers.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mara Quill", text(row, R.id.tv_customlistTitle));
        // Subtitle is organization, a comma, then title.
        assertEquals("Civic Lab, Director", text(row, R.id.tv_customlistTitle2));

        SpeakerAndBiosDetails bio = openSpeaker(list, 1);
        assertEquals("Mara Quill", text(bio.getWindow().getDecorView(), R.id.tv_speakerName));
        assertEquals("Civic Lab", text(bio.getWindow().getDecorView(), R.id.tv_speakerOrganization));
        assertEquals("Director", text(bio.getWindow().getDecorView(), R.id.tb_speakerDetails));
        // The description HTML is handed to loadDataWithBaseURL unchanged.
        assertEquals("<p>Runs programs.</p>",
                shadowOf((WebView) bio.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        waitForPhoto(bio, BASE + "files/speaker-quillfeather.jpg");

        assertEquals(R.drawable.speakers_facebook_, icon(bio, R.id.img_SpeakerFB));
        assertEquals("https://fb.example.org/mara", clickAndGetUrl(bio, R.id.img_SpeakerFB));
        // Before this install, the icon opens the plain facebook_url; installing a package named
        // as the Facebook app switches the link to the app's facewebmodal scheme wrapping the same
        // address.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(bio.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://fb.example.org/mara", clickAndGetUrl(bio, R.id.img_SpeakerFB));
        assertEquals(R.drawable.speakers_twitter, icon(bio, R.id.img_SpeakerTwitter));
        assertEquals("http://microblog.example.org/mara", clickAndGetUrl(bio, R.id.img_SpeakerTwitter));
        assertEquals(R.drawable.speakers_linkedin, icon(bio, R.id.img_SpeakerLinkedIn));
        assertEquals("https://in.example.org/mara", clickAndGetUrl(bio, R.id.img_SpeakerLinkedIn));

        LinearLayout presentations = (LinearLayout) bio.findViewById(R.id.presentaion_list);
        // One child per presentation, in reply order.
        assertEquals(2, presentations.getChildCount());
        assertEquals("Calendar", text(presentations.getChildAt(0), R.id.text_presentation));
        // The pin icon of a presentation row starts ViewDownload with its title and BASE plus its
        // presentation_url.
        presentations.getChildAt(1).findViewById(R.id.img_SpeakerPinInterest).performClick();
        Intent pdf = shadowOf(bio).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Plan", pdf.getStringExtra("pdf_title"));
        assertEquals(BASE + "files/event-guide.pdf", pdf.getStringExtra("pdf_url"));
    }

    @Test
    public void speakerWithoutLinksShowsDimIconsThatOpenNothingAndLoadsASchemelessPhoto() throws Exception {
        backend = TestBackend.start(SPEAKERS);
        // Row 2 is Teo, who has no links, description or presentations.
        SpeakerAndBiosDetails bio = openSpeaker(openSpeakerList(), 2);
        assertEquals("Teo Bran", text(bio.getWindow().getDecorView(), R.id.tv_speakerName));
        int[] icons = {R.id.img_SpeakerFB, R.id.img_SpeakerTwitter, R.id.img_SpeakerLinkedIn};
        int[] dim = {R.drawable.speakers_facebook_inactive, R.drawable.speakers_twitter_inactive,
                R.drawable.speakers_linkedin_inactive};
        // Every icon uses its inactive drawable, and a click starts nothing.
        for (int i = 0; i < icons.length; i++) {
            assertEquals(dim[i], icon(bio, icons[i]));
            bio.findViewById(icons[i]).performClick();
            assertNull(shadowOf(bio).getNextStartedActivity());
        }
        assertEquals(0, ((LinearLayout) bio.findViewById(R.id.presentaion_list)).getChildCount());
        // Teo's host-only image path still loads, with the same address as if it had been
        // relative.
        waitForPhoto(bio, BASE + "files/speaker-brannick.jpg");
    }

    @Test
    public void emptySpeakerListShowsTheNoSpeakersDialogWhoseOkClosesTheList() throws Exception {
        // An empty object gives no speakers, so the list is hidden and the wait in openSpeakerList
        // ends.
        backend = TestBackend.start("{}");
        ListView list = openSpeakerList();
        Activity screen = (Activity) list.getContext();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_speakers), text(dialog.getWindow().getDecorView(), R.id.tv_passwordSubTitle));
        // OK on the no-speakers dialog finishes the list screen.
        dialog.findViewById(R.id.tv_passwordOk).performClick();
        assertTrue(screen.isFinishing());
    }
}
