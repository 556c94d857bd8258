package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void launcherShowsNineTilesThatOpenTheirScreens() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().visible().get();
        GridView grid = (GridView) menu.findViewById(R.id.main_grid);
        String[] titles = {"Agenda", "Speakers", "Attendees", "Resources", "Connect", "Supporters", "FAQ",
                "Surveys", "App Sponsor"};
        Class<?>[] screens = {AgendaActivity.class, SpeakerSelectorPage.class, AttendeesActivity.class,
                Resources.class, ShareSelectorPage.class, SupportersSelectorPage.class, FAQActivity.class,
                SurveyActivity.class, AppSponserActivity.class};
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
            assertEquals(titles[i], title.getText().toString());
            grid.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
