/*
 * Fetches FAQ entries from a URL built from the "lobbyday" bundle keys SERVICE_URL and FAQ, and
 * lists their titles below a header row. onResponse fills a questions array for AttendeeAdapter
 * and the answers field in parallel. Each answer holds the entry's faq_description, or its faq_url
 * when the description is null. Tapping a row sends that answer to WebViewActivity and records an
 * analytics screen. An empty array or any JSON failure shows a dialog that closes the screen.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AttendeeAdapter;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends Activity implements ResponseCallback {

    private ListView faqList;
    /**
     * Indexed like the questions shown in the list, so answers[j] belongs to list row j + 1
     * because of the header.
     */
    private String[] answers;

    private Dialog noFaqDialog;
    private ResourceBundle config;
    private Tracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        config = ResourceBundle.getBundle("lobbyday");
        tracker = EasyTracker.getInstance(this);



        faqList = findViewById(R.id.faq_list);

        ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.header, faqList, false);
        // The header is added non-selectable and takes position 0, which is why the click handler
        // subtracts one.
        faqList.addHeaderView(header, null, false);

        ((TextView)findViewById(R.id.act_name_top)).setText(getString(R.string.faq));

        // If building the URL or starting the request throws, the failure is only logged.
        // onResponse never runs, so the list stays empty and no dialog appears.
        try {
            new ServiceRequestTask(this, this, buildServiceUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // design back press
        ImageView imageView = findViewById(R.id.back_top);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQActivity.this.finish();
            }
        });
    }

    @Override
    public void onResponse(String response) {

        try {

            JSONObject object = new JSONObject(response);

            // A missing or non-array "result", as in the no-content reply, throws JSONException,
            // which shows the no-FAQ dialog.
            JSONArray json_res = object.getJSONArray("result");

            // An empty "result" array counts as having no FAQ, the same as a parse failure.
            if (json_res.length() == 0 ) {
                showNoFaqDialog();
            } else {

                String[] questions = new String[json_res.length()];
                answers = new String[json_res.length()];

                for (int j = 0; j < json_res.length(); j++) {
                    questions[j] = json_res.getJSONObject(j).getString("title");
                    // isNull is true both for an absent key and for JSON null. If faq_url is also
                    // absent, getString throws, and the whole list is dropped in favour of the
                    // no-FAQ dialog.
                    if (!json_res.getJSONObject(j).isNull("faq_description")) {
                        answers[j] = json_res.getJSONObject(j).getString("faq_description");
                    } else {
                        answers[j] = json_res.getJSONObject(j).getString("faq_url");
                    }
                    Log.i("data", "" + questions[j]);
                    Log.i("data", "" + answers[j]);
                }

                AttendeeAdapter attendeesAdapter = new AttendeeAdapter(this.getApplicationContext(), questions);
                faqList.setAdapter(attendeesAdapter);

                faqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        // position - 1 undoes the header offset, so the first FAQ row at position
                        // 1 sends answers[0]. The "URL" extra may carry description text rather
                        // than a link.
                        intent.putExtra("URL", answers[position - 1]);
                        intent.putExtra("FAQ", true);
                        FAQActivity.this.startActivity(intent);

                        if (tracker != null) {
                            // The screen name is the prefix followed directly by the answer text,
                            // with no separator.
                            tracker.set("&cd", "FAQ Details" + answers[position - 1]);
                            tracker.send(MapBuilder.createAppView().build());
                        }

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNoFaqDialog();
        }

    }

    /**
     * Each call builds a fresh dialog on the shared alert_password layout. OK dismisses it and
     * finishes the activity, so the user leaves a screen with no FAQ entries.
     */
    private void showNoFaqDialog() {
        noFaqDialog = new Dialog(this);
        noFaqDialog.setContentView(R.layout.alert_password);
        final TextView ok = noFaqDialog.findViewById(R.id.tv_passwordOk);
        TextView title = ((TextView) noFaqDialog.findViewById(R.id.alert_title));
        TextView titleMessage = ((TextView) noFaqDialog.findViewById(R.id.tv_passwordSubTitle));

        title.setText(R.string.app_name);
        titleMessage.setText(getString(R.string.no_faq));

        noFaqDialog.getWindow()
                .setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        noFaqDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noFaqDialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noFaqDialog.dismiss();
                FAQActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);
        // send hit to Google analytics
        if (tracker != null) {
            tracker.set("&cd", "FAQ Selector");
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
// Ends the EasyTracker session that activityStart opened in onStart.
EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * The bundle values are concatenated as they are, so the FAQ path must fit directly onto
     * SERVICE_URL.
     */
    private String buildServiceUrl() {

        String base = config.getString("SERVICE_URL");
        String getFaq = config.getString("FAQ");

        StringBuilder url = new StringBuilder()
                .append(base)
                .append(getFaq);

        return url.toString();
    }

}
