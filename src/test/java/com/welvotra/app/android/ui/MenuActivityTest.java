/*
 * Checks the launcher grid: its nine tiles, their titles, and which screen each opens. It also
 * checks that launching fetches social settings from the backend and stores them in shared
 * preferences. Each test starts the backend into the field that the @After method stops.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherShowsNineTilesThatOpenTheirScreens() throws Exception {
        // An empty reply lets the menu start without social settings.
        backend = TestBackend.start("{}");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().visible().get();
        GridView grid = (GridView) menu.findViewById(R.id.main_grid);
        String[] titles = {"Agenda", "Speakers", "Attendees", "Resources", "Connect", "Supporters", "FAQ",
                "Surveys", "App Sponsor"};
        // screens[i] is the activity expected for titles[i], so both arrays must keep the same
        // order.
        Class<?>[] screens = {AgendaActivity.class, SpeakerSelectorPage.class, AttendeesActivity.class,
                Resources.class, ShareSelectorPage.class, SupportersSelectorPage.class, FAQActivity.class,
                SurveyActivity.class, AppSponserActivity.class};
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
            assertEquals(titles[i], title.getText().toString());
            // Each tap's intent is consumed by getNextStartedActivity, so the next pass sees only
            // its own tile's intent.
            grid.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void launchFetchesAndStoresTheSocialSettings() throws Exception {
        // The 'extra' field is sent but not checked.
        backend = TestBackend.start(("{'social_settings': {'setting_id': '7', 'hashtag': '#Event', 'extra': '',"
                + " 'live_update_hash': '#Live'}}").replace('\'', '"'));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Settings live in the private SocialSettingsData file.
        SharedPreferences settings = menu.getSharedPreferences("SocialSettingsData", Context.MODE_PRIVATE);
        // LiveUpdateHash is polled for as the sign that the stored settings can be read.
        TestBackend.waitFor(() -> settings.contains("LiveUpdateHash"));
        assertEquals("7", settings.getString("SocialSettingId", null));
        assertEquals("#Event", settings.getString("SocialNetworkHash", null));
        // The mapping is setting_id to SocialSettingId, hashtag to SocialNetworkHash, and
        // live_update_hash to LiveUpdateHash.
        assertEquals("#Live", settings.getString("LiveUpdateHash", null));
    }
}
