/*
 * Covers two flows that start from the Supporters menu. One goes to SupportersSub, an expandable
 * list grouped by sponsor level, and the other to PartnersList of exhibitors. The fixed-level
 * SponsorsActivity and ExhibitorsActivity are covered too, and all of them lead to detail screens
 * with phone, website, PDF and description. Replies are built from the sponsor helper and served
 * by a backend each test starts; the last test feeds onResponse directly instead. A tap on a
 * sponsor row leaves the chosen item in ExhibitorSelector.getSelected(), which tests check next to
 * the intent extras. Relative image and PDF paths resolve under FILES.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;
import com.welvotra.app.android.util.ExhibitorSelector;
import com.welvotra.app.android.util.SponsorItem;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sponsors and exhibitors lists and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class SupportersTest {
    /**
     * Absolute prefix that a relative "files/..." path from a reply turns into.
     */
    private static final String FILES = ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/";
    /**
     * Null in aSponsorWithAMissingFieldIsSkipped, which starts no backend.
     */
    private EventBackend backend;

    @After
    public void stopBackend() {
        // Guard needed because one test never assigns backend.
        if (backend != null) {
            backend.stop();
        }
    }

    /** A sponsor or exhibitor as the data file (or a reply, when phone is left out) holds it. */
    private static String sponsor(String name, String pdf, String website, boolean withPhone) {
        // Values are joined into the JSON without escaping, so names and paths must not contain
        // quotes or backslashes. An empty pdf or website drives the not-provided paths, and
        // withPhone false drops the phone key altogether.
        return "{\"name\": \"" + name + "\", \"company_image\": \"files/logo-harbor.png\", \"pdf_image\": \"files/pdf-thumb.png\","
                + " \"pdf_url\": \"" + pdf + "\"," + (withPhone ? " \"phone\": \"555-01\"," : "")
                + " \"website\": \"" + website + "\", \"description\": \"About " + name + "\"}";
    }

    /**
     * Every field set: a PDF, a scheme-less website and a phone.
     */
    private static final String FULL = sponsor("Acme", "files/event-guide.pdf", "acme.example.org", true);
    /**
     * Empty pdf and website, so its details show not_provided and no PDF section.
     */
    private static final String BARE = sponsor("Bare", "", "", true);

    /** Whether Picasso has put its loaded image (not a placeholder) into the view. */
    private static boolean fromPicasso(View image) {
        Object drawable = ((ImageView) image).getDrawable();
        // The loaded drawable is matched by its simple class name, so no Picasso type is
        // referenced here.
        return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Opens a screen and waits until it has handled its reply. */
    private static <T extends Activity> T openScreen(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Blocks until the screen's request has been answered; used where no adapter appears to
        // poll on, such as the empty-list dialogs.
        TestBackend.waitForReply();
        return screen;
    }

    private static String description(Activity screen) {
        // The description HTML is the data last passed to loadDataWithBaseURL on spon_app_web.
        return shadowOf((WebView) screen.findViewById(R.id.spon_app_web)).getLastLoadDataWithBaseURL().data;
    }

    /** Supporters menu -> Sponsors row -> SupportersSub with the stand-in's reply shown. */
    private static SupportersSub openSponsors() throws Exception {
        // Row 1 of the Supporters menu is Sponsors; row 2 opens the exhibitors list.
        SupportersSelectorPage menu = Robolectric.buildActivity(SupportersSelectorPage.class).setup().get();
        ((ListView) menu.findViewById(R.id.list_customlist)).performItemClick(null, 1, 0);
        // visible() attaches the window so the list lays out child views that getChildAt and
        // performItemClick need.
        SupportersSub sub = Robolectric.buildActivity(SupportersSub.class, shadowOf(menu).getNextStartedActivity())
                .setup().visible().get();
        final ExpandableListView list = (ExpandableListView) sub.findViewById(R.id.expandableList);
        TestBackend.waitFor(() -> list.getExpandableListAdapter() != null);
        // Runs layout and other posted work queued when the adapter was set.
        shadowOf(Looper.getMainLooper()).idle();
        return sub;
    }

    @Test
    public void sponsorsAreGroupedByLevelAndATapOpensTheirDetails() throws Exception {
        // Gold has Acme and Bare, Silver is empty, and Bronze has Bare again.
        backend = TestBackend.start("{\"sponsor_levels\": [{\"level\": \"Gold\", \"sponsors\": [" + FULL + ", " + BARE + "]},"
                + " {\"level\": \"Silver\", \"sponsors\": []}, {\"level\": \"Bronze\", \"sponsors\": [" + BARE + "]}]}");
        SupportersSub sub = openSponsors();
        ExpandableListView list = (ExpandableListView) sub.findViewById(R.id.expandableList);
        // the level without sponsors is left out; rows: header, Gold, Acme, Bare, Bronze, Bare
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(6, list.getCount());
        // Flat positions are: 0 the header, 1 Gold, 2 Acme, 3 Bare, 4 Bronze, 5 Bare.
        assertEquals("Bronze", list.getItemAtPosition(4));
        // Collapsing group 0 has no effect; groups stay expanded, which keeps the flat positions
        // above fixed.
        list.collapseGroup(0);
        assertTrue(list.isGroupExpanded(0));

        // Position 5 is Bare under Bronze: the intent carries the level, and the sponsor itself
        // sits in ExhibitorSelector.
        list.performItemClick(list.getChildAt(5), 5, 0);
        Intent details = shadowOf(sub).getNextStartedActivity();
        assertEquals(SupportersDetailsScreen.class.getName(), details.getComponent().getClassName());
        assertEquals("Bronze", details.getStringExtra("level"));
        assertEquals("Bare", ExhibitorSelector.getSelected().getName());
        SupportersDetailsScreen screen = Robolectric.buildActivity(SupportersDetailsScreen.class, details).setup().get();
        assertEquals("Bare", text(screen, R.id.sponser_name).getText().toString());
        assertEquals("Bronze", text(screen, R.id.level).getText().toString());
    }

    @Test
    public void sponsorDetailsCallWebsiteAndPdf() throws Exception {
        // With one level of one sponsor, Acme is at flat position 2, after the header and Gold.
        backend = TestBackend.start("{\"sponsor_levels\": [{\"level\": \"Gold\", \"sponsors\": [" + FULL + "]}]}");
        SupportersSub sub = openSponsors();
        ExpandableListView list = (ExpandableListView) sub.findViewById(R.id.expandableList);
        list.performItemClick(list.getChildAt(2), 2, 0);
        final SupportersDetailsScreen screen = Robolectric.buildActivity(SupportersDetailsScreen.class,
                shadowOf(sub).getNextStartedActivity()).setup().visible().get();
        assertEquals("Acme", text(screen, R.id.sponser_name).getText().toString());
        CharSequence phone = text(screen, R.id.spnser_phone).getText();
        assertEquals("555-01", phone.toString());
        // The phone number is shown with exactly one UnderlineSpan over it.
        assertEquals(1, ((Spanned) phone).getSpans(0, phone.length(), UnderlineSpan.class).length);
        assertEquals("acme.example.org", text(screen, R.id.ex_website).getText().toString());
        assertEquals("About Acme", description(screen));
        // pdf_url is set, so the PDF section is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdf_layout).getVisibility());
        // Waits until both the logo and the PDF thumbnail hold images loaded by Picasso.
        TestBackend.waitFor(() -> fromPicasso(screen.findViewById(R.id.sponser_image))
                && fromPicasso(screen.findViewById(R.id.pdf_thumb)));

        // the call waits for CALL_PHONE and is placed once the user grants it
        screen.findViewById(R.id.spnser_phone).performClick();
        // Tapping the phone first shows a confirm dialog titled with the number; its OK asks for
        // CALL_PHONE.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("555-01", ((TextView) call.findViewById(R.id.pass_title)).getText().toString());
        call.findViewById(R.id.tv_passwordOk).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the queue so the null check below reflects only the permission result.
        shadowOf(screen).clearNextStartedActivities();
        // an interrupted request (empty arrays) places no call
        screen.onRequestPermissionsResult(200, new String[0], new int[0]);
        // A result with empty arrays, as after an interrupted request, places no call.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The permission is granted in the shadow app as well, so the screen's own check passes
        // when the granted result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(200, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The call uses ACTION_CALL with a tel: URI built from the number.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:555-01", dial.getDataString());

        // The PDF thumbnail starts ViewDownload with FILES plus the relative pdf_url and the
        // sponsor's name as title.
        screen.findViewById(R.id.pdf_thumb).performClick();
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals(FILES + "event-guide.pdf", pdf.getStringExtra("pdf_url"));
        assertEquals("Acme", pdf.getStringExtra("pdf_title"));

        screen.findViewById(R.id.ex_website).performClick();
        Intent site = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://acme.example.org", site.getStringExtra("take_url"));
        // share=1 is added before building TakeAction; pressing navigation_share then starts a
        // chooser whose inner intent has the page address as EXTRA_TEXT.
        TakeAction page = Robolectric.buildActivity(TakeAction.class, site.putExtra("share", "1")).setup().get();
        WebView web = (WebView) page.findViewById(R.id.take_webview);
        assertEquals("http://acme.example.org", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.navigation_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://acme.example.org", share.getStringExtra(Intent.EXTRA_TEXT));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each pair is a link the page may load and the action its chooser's inner intent must
        // have.
        String[][] links = {{"tel:555-01", Intent.ACTION_DIAL}, {"mailto:info@acme.example.org", Intent.ACTION_SENDTO}};
        for (String[] link : links) {
            // tel and mailto links are taken over, returning true, and open a chooser wrapping
            // DIAL or SENDTO with the same URI.
            assertTrue(client.shouldOverrideUrlLoading(web, link[0]));
            Intent chooser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(link[1], inner.getAction());
            assertEquals(link[0], inner.getDataString());
        }
        // a certificate error is told, and the page is refused, never loaded over it
        boolean[] proceededCancelled = new boolean[2];
        // An SslErrorHandler subclass stands in for the handler so the client's choice can be read
        // back.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceededCancelled[0] = true;
            }

            @Override
            public void cancel() {
                proceededCancelled[1] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("acme", "ca", "", ""), "https://acme.example.org"));
        // The alert explains that the certificate authority is not trusted; its positive button
        // leads to cancel only.
        AlertDialog certificate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The certificate authority is not trusted. The page can't be shown securely.",
                shadowOf(certificate).getMessage().toString());
        certificate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the button's posted handler before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceededCancelled[0]);
        assertTrue(proceededCancelled[1]);
    }

    @Test
    public void detailsWithoutWebsiteOrPdfSayNotProvided() throws Exception {
        // BARE has an empty website and pdf.
        backend = TestBackend.start("{\"sponsor_levels\": [{\"level\": \"Gold\", \"sponsors\": [" + BARE + "]}]}");
        SupportersSub sub = openSponsors();
        ExpandableListView list = (ExpandableListView) sub.findViewById(R.id.expandableList);
        list.performItemClick(list.getChildAt(2), 2, 0);
        SupportersDetailsScreen screen = Robolectric.buildActivity(SupportersDetailsScreen.class,
                shadowOf(sub).getNextStartedActivity()).setup().get();
        TextView website = text(screen, R.id.ex_website);
        assertEquals(screen.getString(R.string.not_provided), website.getText().toString());
        // The not-provided text is drawn in black, and a click on it starts nothing.
        assertEquals(Color.BLACK, website.getCurrentTextColor());
        assertEquals(View.GONE, screen.findViewById(R.id.pdf_layout).getVisibility());
        website.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void exhibitorsListAndDetails() throws Exception {
        // Acme then Bare, with a phone each.
        backend = TestBackend.start("{\"exhibitors\": [" + FULL + ", " + BARE + "]}");
        SupportersSelectorPage menu = Robolectric.buildActivity(SupportersSelectorPage.class).setup().get();
        ((ListView) menu.findViewById(R.id.list_customlist)).performItemClick(null, 2, 0);
        PartnersList partners = Robolectric.buildActivity(PartnersList.class, shadowOf(menu).getNextStartedActivity())
                .setup().visible().get();
        final ListView list = (ListView) partners.findViewById(R.id.listview);
        // Position 0 plus the two exhibitors.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Acme", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sponsorName)).getText().toString());
        TestBackend.waitFor(() -> fromPicasso(list.getChildAt(1).findViewById(R.id.img_sponsor)));

        // Expected website text per row: Acme's address, then the not_provided string for Bare.
        String[] website = {"acme.example.org", partners.getString(R.string.not_provided)};
        for (int row = 1; row <= 2; row++) {
            list.performItemClick(list.getChildAt(row), row, 0);
            Intent tapped = shadowOf(partners).getNextStartedActivity();
            // The position extra is the exhibitor's index in the reply, one less than the list
            // row.
            assertEquals(row - 1, tapped.getIntExtra("position", -1));
            // the system hands the intent over as a parcel
            Parcel parcel = Parcel.obtain();
            tapped.writeToParcel(parcel, 0);
            // Rewinds the parcel so reading starts at the data just written.
            parcel.setDataPosition(0);
            Intent handed = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            PartnerDetailsScreen screen = Robolectric.buildActivity(PartnerDetailsScreen.class, handed).setup().get();
            assertEquals(row == 1 ? "Acme" : "Bare", text(screen, R.id.sponser_name).getText().toString());
            assertEquals("555-01", text(screen, R.id.spnser_phone).getText().toString());
            assertEquals(website[row - 1], text(screen, R.id.ex_website).getText().toString());
            assertEquals(row == 1 ? "About Acme" : "About Bare", description(screen));
            assertEquals(row == 1 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.pdf_layout).getVisibility());
            screen.findViewById(R.id.ex_website).performClick();
            Intent site = shadowOf(screen).getNextStartedActivity();
            // Bare has no website, so the click starts nothing; the loop stops here because the
            // PDF and phone checks need Acme's data.
            if (row == 2) {
                assertNull(site);
                break;
            }
            assertEquals(TakeAction.class.getName(), site.getComponent().getClassName());
            assertEquals("http://acme.example.org", site.getStringExtra("take_url"));
            // seeour opens the same PDF as the thumbnail does.
            screen.findViewById(R.id.seeour).performClick();
            assertEquals(FILES + "event-guide.pdf", shadowOf(screen).getNextStartedActivity().getStringExtra("pdf_url"));
            // With CALL_PHONE already granted, OK in the confirm dialog places the call at once.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            screen.findViewById(R.id.spnser_phone).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_passwordOk).performClick();
            assertEquals("tel:555-01", shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void fixedLevelSponsorsAndExhibitorsScreensOpenDetails() throws Exception {
        // Exhibitors come Bare then Acme; Champion Level is empty.
        backend = TestBackend.start("{\"exhibitors\": [" + BARE + ", " + FULL + "], \"sponsor_levels\": ["
                + "{\"level\": \"Premier Level\", \"sponsors\": [" + FULL + "]}, {\"level\": \"Champion Level\", \"sponsors\": []},"
                + " {\"level\": \"Supporter Level\", \"sponsors\": [" + BARE + "]}]}");
        SponsorsActivity sponsors = Robolectric.buildActivity(SponsorsActivity.class).setup().visible().get();
        final ExpandableListView levels = (ExpandableListView) sponsors.findViewById(R.id.expandableList);
        TestBackend.waitFor(() -> levels.getExpandableListAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // rows: header, Premier Level, Acme, Champion Level, Supporter Level, Bare
        assertEquals("Champion Level", levels.getItemAtPosition(3));
        // Position 5 is Bare, so Supporter Level is passed as level and Bare becomes the
        // selection.
        levels.performItemClick(levels.getChildAt(5), 5, 0);
        Intent details = shadowOf(sponsors).getNextStartedActivity();
        assertEquals(SupportersDetailsScreen.class.getName(), details.getComponent().getClassName());
        assertEquals("Supporter Level", details.getStringExtra("level"));
        assertEquals("Bare", ExhibitorSelector.getSelected().getName());

        ExhibitorsActivity exhibitors = Robolectric.buildActivity(ExhibitorsActivity.class).setup().visible().get();
        final ListView list = (ListView) exhibitors.findViewById(R.id.list_customlist);
        // Position 0 plus two exhibitors.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is Acme, the second exhibitor in the reply.
        assertEquals("Acme", ((TextView) list.getChildAt(2).findViewById(R.id.tv_sponsorName)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 0);
        details = shadowOf(exhibitors).getNextStartedActivity();
        // The tap replaces the selection left by the sponsors screen.
        assertEquals("Acme", ExhibitorSelector.getSelected().getName());
        SupportersDetailsScreen screen = Robolectric.buildActivity(SupportersDetailsScreen.class, details).setup().get();
        assertEquals("Acme", text(screen, R.id.sponser_name).getText().toString());
        // A supporter opened from the exhibitors screen shows "none" as its level.
        assertEquals("none", text(screen, R.id.level).getText().toString());
    }

    @Test
    public void emptyListsShowTheirMessageAndOkCloses() throws Exception {
        // An empty object gives no sponsors and no exhibitors to every screen.
        backend = TestBackend.start("{}");
        // SupportersSub needs no intent; it shows a plain alert whose neutral button finishes it.
        Activity sub = openScreen(SupportersSub.class, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No sponsors are listed yet.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sub.isFinishing());

        // PartnersList is given its request address as the "URL" extra, here the exhibitors path
        // under SERVICE_URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartnersList.class)
                .putExtra("URL", ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "exhibitors");
        Activity partners = openScreen(PartnersList.class, intent);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No exhibitors yet.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(partners.isFinishing());

        // The fixed-level screens show a custom dialog with these string resources instead of an
        // AlertDialog.
        int[] messages = {R.string.no_sponsors, R.string.no_exibitors};
        List<Class<? extends Activity>> screens = Arrays.asList(SponsorsActivity.class, ExhibitorsActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            Activity screen = openScreen(screens.get(i), null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(messages[i]),
                    ((TextView) dialog.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
            dialog.findViewById(R.id.tv_passwordOk).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aSponsorWithAMissingFieldIsSkipped() throws Exception {
        // the stand-in always sends every field, so the reply is handed to the screens directly
        String level = "[" + sponsor("NoPhone", "", "", false) + ", " + BARE + "]";
        // No backend is running; the screen is built and handed a reply in the result shape, a
        // list of level-to-sponsors objects.
        SupportersSub sub = Robolectric.buildActivity(SupportersSub.class).setup().get();
        sub.onResponse("{\"result\": [{\"Gold\": " + level + "}]}");
        ExpandableListView list = (ExpandableListView) sub.findViewById(R.id.expandableList);
        // NoPhone lacks the phone key and is dropped, leaving only Bare in Gold.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        SponsorsActivity sponsors = Robolectric.buildActivity(SponsorsActivity.class).setup().get();
        // SponsorsActivity gets the same sponsors under Premier Level plus two empty levels.
        sponsors.onResponse("{\"result\": [{\"Premier Level\": " + level + "}, {\"Champion Level\": []}, {\"Supporter Level\": []}]}");
        list = (ExpandableListView) sponsors.findViewById(R.id.expandableList);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Bare", ((SponsorItem) list.getExpandableListAdapter().getChild(0, 0)).getName());
        // One sponsor survives, so the screen does not take the empty path and finish.
        assertFalse(sponsors.isFinishing());
    }
}
