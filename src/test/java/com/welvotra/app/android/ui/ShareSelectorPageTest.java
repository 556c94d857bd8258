/*
 * Drives the Connect menu under Robolectric against an event reply from a backend, checking the
 * five titled rows, the hashtag it stores and the activity each row starts. The helpers work as a
 * chain. install and installLaunchable register fake apps in the shadow package manager so that a
 * row takes its installed branch. openMenu builds the menu and waits for its adapter. tap clicks a
 * position and pops the next started intent. Titled rows sit at positions 1 to 5, and the adapter
 * holds one more entry at position 0. Each test that needs replies starts its own backend, and
 * stopBackend stops it.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;
import com.welvotra.app.android.util.OrganisationPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Connect menu and the Facebook / Twitter shares it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectorPageTest {
    /**
     * Reply for the happy path: a LinkedIn address plus social_settings whose hashtag the menu is
     * expected to store and later share; extra is empty and live_update_hash is not asserted.
     */
    static final String EVENT = "{\"linkedin_url\": \"https://network.example.org/company/harbor\","
            + " \"social_settings\": {\"setting_id\": \"7\", \"hashtag\": \"#HarborAdvocacy\", \"extra\": \"\","
            + " \"live_update_hash\": \"#HarborLive\"}}";
    /**
     * Stays null in tests that start no backend, such as the no-network test.
     */
    private EventBackend backend;

    @After
    public void stopBackend() {
        // Guard needed because withoutANetworkTheAlertsOkStillListsTheRows never assigns backend.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Installs an app whose activity answers the filter, as a phone that has the app. */
    static void install(String pkg, IntentFilter filter) throws Exception {
        // The activity name is made up from the package; only the filter attached below decides
        // which intents resolve to it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The activity is registered first because the filter is then attached to that existing
        // component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static void installLaunchable(String pkg) throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the pair a home screen uses, so the package counts
        // as an installed, launchable app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install(pkg, launcher);
    }

    /** Opens the Connect menu and waits until both replies have built its five rows. */
    static ListView openMenu() throws Exception {
        // setup() runs create, start and resume, which is where the menu sends its requests.
        ShareSelectorPage menu = Robolectric.buildActivity(ShareSelectorPage.class).setup().get();
        final ListView list = (ListView) menu.findViewById(R.id.list_customlist);
        // The adapter is only set once the replies are handled, so the list is polled instead of
        // read right away.
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // Six entries: the five titles checked by the tests at positions 1 to 5, plus the entry at
        // position 0.
        assertEquals(6, list.getAdapter().getCount());
        return list;
    }

    static Intent tap(ListView list, int position) {
        // Passes a null view and id 0, so only the position drives the click.
        list.performItemClick(null, position, 0);
        // The menu is the list's context; getNextStartedActivity removes the intent it returns, so
        // each call sees only what the last tap started, or null when the tap showed a dialog
        // instead.
        return shadowOf((ShareSelectorPage) list.getContext()).getNextStartedActivity();
    }

    private static TextView title(ListView list, int position) {
        // Asks the adapter for a fresh row view each time, so text and colour reflect its current
        // state, for example after onRestart.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_customlistTitle);
    }

    @Test
    public void storesTheHashtagListsFiveRowsAndOpensEach() throws Exception {
        backend = TestBackend.start(EVENT);
        ListView list = openMenu();
        // The hashtag comes from social_settings in EVENT and is saved in OrganisationPrefs when
        // the reply is handled.
        assertEquals("#HarborAdvocacy", OrganisationPrefs.getSocialNetworkHash(list.getContext()));
        String[] titles = {"Share on Facebook", "Share on Twitter", "Share on Instagram", "Connect on LinkedIn",
                "Live Updates"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(list, i + 1).getText().toString());
        }
        // Row 3 (Instagram) is drawn in the grey CDCDCD because no Instagram package is installed
        // yet.
        assertEquals(Color.parseColor("#CDCDCD"), title(list, 3).getCurrentTextColor());
        assertEquals(FacebookActivity.class.getName(), tap(list, 1).getComponent().getClassName());
        assertEquals(TwitterShareActivity.class.getName(), tap(list, 2).getComponent().getClassName());
        assertEquals(LiveUpdates.class.getName(), tap(list, 5).getComponent().getClassName());

        // Instagram missing: the install prompt's Yes opens the store page
        tap(list, 3);
        // Tapping the dimmed row shows an install prompt; its positive button leads to the store
        // page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the click posted on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf((ShareSelectorPage) list.getContext()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android&hl=en",
                store.getDataString());
        // installed from the store and back on the menu: the row is enabled and opens InstagramActivity
        installLaunchable("com.instagram.android");
        // onRestart is where the menu checks installed apps again; after installing the package,
        // the same row turns from grey to enabled.
        new Instrumentation().callActivityOnRestart((ShareSelectorPage) list.getContext());
        assertNotEquals(Color.parseColor("#CDCDCD"), title(list, 3).getCurrentTextColor());
        assertEquals(InstagramActivity.class.getName(), tap(list, 3).getComponent().getClassName());

        // LinkedIn app missing: its page in WebViewActivity; installed: the app
        Intent page = tap(list, 4);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Without an app for the linkedin scheme, row 4 opens the linkedin_url from the reply in
        // WebViewActivity under the "URL" extra.
        assertEquals("https://network.example.org/company/harbor", page.getStringExtra("URL"));
        // A VIEW filter with the linkedin scheme lets the app's own link resolve; once it does,
        // row 4 starts that link instead of the web page.
        IntentFilter linkedIn = new IntentFilter(Intent.ACTION_VIEW);
        linkedIn.addCategory(Intent.CATEGORY_DEFAULT);
        linkedIn.addDataScheme("linkedin");
        install("com.linkedin.android", linkedIn);
        assertEquals("linkedin://you", tap(list, 4).getDataString());
    }

    @Test
    public void noLinkedInUrlAndNoSettingsStillListRowsAndTellNoContent() throws Exception {
        // The reply has an empty linkedin_url and no social_settings, so the stored hashtag is
        // empty and row 4 shows a dialog instead of starting anything.
        backend = TestBackend.start("{\"linkedin_url\": \"\"}");
        ListView list = openMenu();
        assertEquals("", OrganisationPrefs.getSocialNetworkHash(list.getContext()));
        tap(list, 4);
        assertEquals("No content available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutANetworkTheAlertsOkStillListsTheRows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the menu see no connection; it shows an alert, and no
        // backend is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShareSelectorPage menu = Robolectric.buildActivity(ShareSelectorPage.class).setup().get();
        // The alert's neutral button is its OK; the rows are then present without waiting, all six
        // entries.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) menu.findViewById(R.id.list_customlist);
        assertEquals(6, list.getAdapter().getCount());
        // With no reply there is no LinkedIn address, so row 4 gives the same "No content
        // available" dialog as an empty one.
        tap(list, 4);
        assertEquals("No content available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void facebookAndTwitterShareTheStoredHashtag() throws Exception {
        // Facebook is installed before the menu opens so the share goes to the app rather than a
        // web fallback.
        installLaunchable("com.facebook.katana");
        backend = TestBackend.start(EVENT);
        ListView list = openMenu();

        // FacebookActivity, built from the intent row 1 started, sends ACTION_SEND to the Facebook
        // package with the stored hashtag as EXTRA_TEXT, then finishes.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, tap(list, 1)).setup().get();
        Intent post = shadowOf(facebook).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals("com.facebook.katana", post.getPackage());
        assertEquals("#HarborAdvocacy", post.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(facebook.isFinishing());

        // Twitter app missing: its web share page
        TwitterShareActivity twitter = Robolectric.buildActivity(TwitterShareActivity.class, tap(list, 2)).setup().get();
        // With no Twitter app, the share opens the tweet page in WebViewActivity, with the
        // hashtag's '#' percent-encoded as %23 in the text parameter.
        Intent page = shadowOf(twitter).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://twitter.com/intent/tweet?text=%23HarborAdvocacy", page.getStringExtra("URL"));
    }
}
