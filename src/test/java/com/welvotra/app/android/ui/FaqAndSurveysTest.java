/*
 * Checks that FAQ and survey entries served by a backend show as rows and that tapping one opens
 * WebViewActivity with the right content. The open helper starts the backend, builds the screen
 * and waits for its adapter. The tap helper clicks a row and builds the web screen from the
 * started intent, returning the web view's shadow so tests can read what it loaded. A FAQ answer
 * with HTML is loaded as data, while a bare URL gains an http scheme.
 */
package com.welvotra.app.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FaqAndSurveysTest {
    /**
     * The next started activity is read from the application because open returns only the list,
     * not the activity that owns it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private EventBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    private ListView open(Class<? extends Activity> screen, int list, String data) throws Exception {
        // Swapping single quotes for double ones lets the callers write JSON without escaping
        // every quote.
        backend = TestBackend.start(data.replace('\'', '"'));
        ListView rows = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(list);
        // The backend answers after setup, so the list has no adapter until the reply is handled.
        TestBackend.waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    /**
     * Reads the attendee_list_text view inside the row built at the given position.
     */
    private static String row(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.attendee_list_text))
                .getText().toString();
    }

    /** Taps a row and opens the web page screen that it starts. */
    private ShadowWebView tap(ListView rows, int position) {
        rows.performItemClick(null, position, 0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Returning the shadow lets callers check both loadDataWithBaseURL and loadUrl on the same
        // page.
        return shadowOf((WebView) page.findViewById(R.id.take_webview));
    }

    @Test
    public void faqAnswersShowAsHtmlOrLoadTheirPage() throws Exception {
        // The first FAQ has HTML and an empty URL; the second has a null description and a URL
        // without a scheme.
        ListView rows = open(FAQActivity.class, R.id.faq_list, "{'faq': [{'title': 'Badges', 'faq_description':"
                + " '<p>At the desk</p>', 'faq_url': ''}, {'title': 'Parking', 'faq_description': null,"
                + " 'faq_url': 'www.example.org/parking'}]}");
        // The FAQ list puts its entries at positions 1 and 2, so "Parking" is read at 2.
        assertEquals("Parking", row(rows, 2));
        ShadowWebView html = tap(rows, 1);
        assertEquals("<p>At the desk</p>", html.getLastLoadDataWithBaseURL().data);
        // An answer given as HTML is shown as data only, with no URL load.
        assertNull(html.getLastLoadedUrl());
        assertEquals("http://www.example.org/parking", tap(rows, 2).getLastLoadedUrl());
    }

    @Test
    public void surveysOpenTheirPageWithASchemeAdded() throws Exception {
        ListView rows = open(SurveyActivity.class, R.id.attendee_list, "{'surveys': [{'survey_title': 'Sessions',"
                + " 'survey_url': 'https://forms.example.org/s'}, {'survey_title': 'Overall', 'survey_url':"
                + " 'forms.example.org/o'}]}");
        // Unlike the FAQ list, surveys start at position 0, so "Overall" is at 1.
        assertEquals("Overall", row(rows, 1));
        // A URL that already has a scheme is loaded unchanged.
        assertEquals("https://forms.example.org/s", tap(rows, 0).getLastLoadedUrl());
        assertEquals("http://forms.example.org/o", tap(rows, 1).getLastLoadedUrl());
    }
}
