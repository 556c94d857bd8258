/*
 * Lets the user pick industries and tags from a server-supplied checklist, or type a search term,
 * then posts them as a form to the attendee search service and opens BrowseAlphabetically on the
 * sorted matches. onCreate requests the industry list, and onResponse turns the reply into sorted
 * groups for an ExpandableListView. The Search button captures the term and starts
 * AttendeesSearchTask. That task reads the adapter's checked states, sends the request and fills
 * SharedLists.entries off the UI thread. It then alerts or navigates on the UI thread, and always
 * clears the selections.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.SearchFilterAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.SharedLists;
import com.welvotra.app.android.util.Attendee;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the ResponseCallback for the industry-list request and the DialogCallback for
 * AlertHelper; of the dialog callbacks only onNeutral acts, closing the screen.
 */
public class AttendeesSearchInd extends Activity implements ResponseCallback, DialogCallback {
    private EditText searchField;
    private SearchFilterAdapter adapter;
    private ExpandableListView industryList;
    private String searchTerm;
    /**
     * Group names are the keys of the industry-list result, sorted, so a list position maps to a
     * name here and through groupData to its JSONArray of choices.
     */
    private ArrayList<String> groupNames;
    /**
     * Filled once in onResponse and then only read. The adapter shows it, and loadAttendees
     * resolves checked positions against it.
     */
    private HashMap<String, JSONArray> groupData;
    /**
     * Filled by loadAttendees from the checked items of group 0 and emptied again after each
     * search, so a later search starts from nothing.
     */
    private ArrayList<String> selectedIndustries;
    private ArrayList<String> selectedTags;

    private Context context;
    private Tracker tracker;
    InputMethodManager inputMethodManager;
    private Dialog dialog;
    private Bundle extras;
    private AlertHelper alertHelper;
    /**
     * Set only when a search reply carries a "message" key. It keeps that text for later tasks,
     * and showAlert prefers it over the stock no-attendees text.
     */
    private String message;
    private String screenName;
    private ResourceBundle bundle;
    /**
     * Attendee search endpoint built once in onCreate and reused by every AttendeesSearchTask.
     */
    private String serviceUrl;

    /**
     * Color of the child dividers. API 23 and up use ContextCompat.getColor; older releases use
     * Resources.getColor, since the theme-aware overload only exists from M.
     */
    private static int getDividerColor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, R.color.greyLine);
        } else {
            return context.getResources().getColor(R.color.greyLine);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendees_search);
        tracker = EasyTracker.getInstance(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        extras = getIntent().getExtras();

        alertHelper = new AlertHelper(this, this);
        // Must be loaded before either buildServiceUrl call, since both read SERVICE_URL and the
        // endpoint keys from it.
        bundle = ResourceBundle.getBundle("lobbyday");

        serviceUrl = buildServiceUrl("ATTENDEES_BY_SEARCH");

        Log.d("Service search url", serviceUrl);

        groupNames = new ArrayList<String>();
        screenName = "Attendees : Attendee Search";
        selectedTags = new ArrayList<String>();
        selectedIndustries = new ArrayList<String>();
        groupData = new HashMap<String, JSONArray>();


        context = getApplicationContext();
        // An empty checklist until the industry list arrives, so a search or a restart before
        // then finds nothing checked.
        adapter = new SearchFilterAdapter(context, groupNames, groupData);
        // Header and footer are added with isSelectable false, so they take no clicks. They are
        // attached before the adapter is set in onResponse.
        industryList = findViewById(R.id.industry_list);
        industryList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        industryList.setChildDivider(new ColorDrawable(getDividerColor(getApplicationContext())));
        industryList.setDividerHeight(1);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.search_attendee_header, industryList, false);
        industryList.addHeaderView(header, null, false);

        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_search, industryList, false);
        industryList.addFooterView(footer, null, false);
        String url = buildServiceUrl("LIST_OF_INDUSTRIES");
        // The task gets this activity as its ResponseCallback; onResponse below parses the
        // industry-list reply into groups.
        new ServiceRequestTask(this, this, url);

        Log.i("", "Request" + url);

        TextView searchTxt = findViewById(R.id.search_term_tex);
        searchTxt.setTypeface(FontLoader.openSansRegular(context));
        searchField = findViewById(R.id.enter_key_search);
        searchField.setTypeface(FontLoader.openSansRegular(context));

        // Tapping the field forces the soft keyboard open.
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        Button search = findViewById(R.id.search_industries);
        search.setTypeface(FontLoader.openSansSemibold(this));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is stored, untrimmed. loadAttendees checks it with whitespace
                // removed and sends it trimmed.
                searchTerm = searchField.getText().toString();
                // The empty String array becomes the task's params, so the cast to String[] in
                // doInBackground holds.
                new AttendeesSearchTask().execute(new String[0]);
            }
        });

        ImageView backTop = findViewById(R.id.back_top);
        backTop.setVisibility(View.VISIBLE);
        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it does not stay over the previous
                // screen.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    /**
     * A reply with "message" is shown through AlertHelper instead of building groups. Otherwise
     * each key of the "result" object becomes a group whose children are that key's JSONArray. Any
     * exception ends parsing silently, and groups added before it stay in groupNames.
     */
    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseJ = new JSONObject(response);
            if (responseJ.has("message"))
                alertHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name), responseJ.getString("message"), true);
            else {
                System.out.println(response);
                JSONObject json = responseJ.getJSONObject("result");
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next() + "";
                    groupNames.add(key);
                }
                // loadAttendees reads group 0 as industries and group 1 as tags, so that mapping
                // depends on this alphabetical order of the server's keys.
                Collections.sort(groupNames);
                for (int i = 0; i < groupNames.size(); i++) {
                    groupData.put(groupNames.get(i), json.getJSONArray(groupNames.get(i) + ""));
                    Log.i("", "DATA" + json.getJSONArray(groupNames.get(i) + ""));
                }
                // A new adapter replaces the empty one from onCreate, so getCheckedStates now has
                // one entry per real group.
                adapter = new SearchFilterAdapter(context, groupNames, groupData);
                industryList.setAdapter(adapter);

                // groups stay expanded; clicks on a group header are swallowed
                industryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });

                // Every group is expanded once here; with header clicks swallowed, none can
                // collapse.
                for (int i = 0; i < groupNames.size(); i++)
                    industryList.expandGroup(i);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Raw AsyncTask. onPreExecute shows a progress dialog, doInBackground runs loadAttendees off
     * the UI thread, and onPostExecute hands the reply string to onAttendeesLoaded on the UI
     * thread.
     */
    class AttendeesSearchTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Stays null unless the reply's "result" is a JSONArray. onAttendeesLoaded then lands in
         * its catch and shows the no-data alert.
         */
        JSONArray resultArray;
        /**
         * The terms sent to BrowseAlphabetically as "al": the search term if not exactly empty,
         * then the industries, then the tags.
         */
        ArrayList<String> tagList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("DataReaderonPreExecute");
            progressDialog = new ProgressDialog(AttendeesSearchInd.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadAttendees((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAttendeesLoaded((String) o);
        }

        /**
         * Returns null when nothing is selected and the term is blank, or when the request fails
         * with an IOException. Otherwise it returns the raw reply text, after filling
         * SharedLists.entries from a "result" array.
         */
        protected String loadAttendees(String... params) {
            selectedIndustries.clear();
            selectedTags.clear();
            System.out.println("DataReaderdoInBackground");

            String response = null;
            // The map is keyed by group position, with one boolean per child. For example, group 0
            // with children [A, B, C] and checks [true, false, true] adds A and C to
            // selectedIndustries.
            HashMap<Integer, boolean[]> map = adapter.getCheckedStates();
            Set<Integer> set = map.keySet();
            System.out.println(set.size() + "");
            Iterator<Integer> keyIter = set.iterator();
            // Before the industry list arrives there are no groups to resolve, so only the search
            // term can trigger a request.
            if (!groupNames.isEmpty()) {
                while (keyIter.hasNext()) {
                    int key = keyIter.next();
                    System.out.println("KEYKEU" + groupNames.get(key) + "");
                    System.out.println("KELOCAL" + key + "");
                    JSONArray subArray = groupData.get(groupNames.get(key));

                    // group 0 holds industries, group 1 holds tags
                    if (key == 0) {
                        boolean[] checked = map.get(key);
                        try {
                            // A JSONException stops the loop for this group. Industries added
                            // before it are kept.
                            for (int i = 0; i < checked.length; i++)
                                if (checked[i]) {
                                    System.out.println(checked[i] + "POSITION" + i + subArray.getString(i));
                                    selectedIndustries.add(subArray.getString(i));
                                }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (key == 1) {
                        boolean[] checked = map.get(key);
                        for (int i = 0; i < checked.length; i++)
                            if (checked[i]) {
                                try {
                                    System.out.println(checked[i] + "POSITION" + i + subArray.getString(i));
                                    selectedTags.add(subArray.getString(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                }
            }
            System.out.println(selectedTags + "INDUST" + selectedIndustries);
            // The request goes out only if something is checked or the term has a non-whitespace
            // character. For example, "   " with nothing checked skips it, and onAttendeesLoaded
            // shows the provide-a-term alert.
            if (!(selectedIndustries.isEmpty() && selectedTags.isEmpty() && searchTerm.replaceAll("\\s", "").isEmpty())) {
                System.out.println("DataReaderpostRequest");
                tagList = new ArrayList<String>();
                try {
                    URL url = new URL(serviceUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setConnectTimeout(40000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    String industries = "";
                    String tags = "";
                    // The term is compared before trimming, so a whitespace-only term still enters
                    // tagList when items are checked.
                    if (!searchTerm.equals(""))
                        tagList.add(searchTerm);
                    String group = null;
                    for (int i = 0; i < groupNames.size(); i++) {
                        group = group + "," + groupNames.get(i);
                    }
                    // Each name gets a leading comma here, stripped below. For example, [x, y]
                    // builds ",x,y", which becomes "x,y".
                    for (int i = 0; i < selectedIndustries.size(); i++) {
                        industries = industries + "," + selectedIndustries.get(i);
                        tagList.add(selectedIndustries.get(i));
                    }
                    for (int i = 0; i < selectedTags.size(); i++) {
                        tags = tags + "," + selectedTags.get(i);
                        tagList.add(selectedTags.get(i));

                    }
                    String industry;
                    if (!industries.isEmpty())
                        industry = industries.substring(1);
                    else
                        industry = industries;
                    String tag;
                    if (!tags.isEmpty())
                        tag = tags.substring(1);
                    else
                        tag = tags;
                    ContentValues cv = new ContentValues();
                    // Three fields are posted: the trimmed term, and the comma-joined tags and
                    // industries, empty when none are chosen.
                    cv.put("search_term", searchTerm.trim());
                    cv.put("tags", tag);
                    cv.put("industries", industry);

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(encodeFormValues(cv));
                    System.out.println("getFormData--------->" + serviceUrl + encodeFormValues(cv));
                    writer.flush();
                    writer.close();
                    os.close();

                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();

                    // The reply is decoded as ISO-8859-1 with an 8-character buffer. Lines are
                    // rejoined with "\n", which the JSON parser ignores.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    in.close();
                    response = sb.toString();
                } catch (IOException e) {
                }

                // A failed connection or read leaves response null, and SharedLists.entries is
                // left as it was.
                if (response == null)
                    return null;

                try {
                    JSONObject result = new JSONObject(response);


                    // A reply may carry both a message and a result. The message is kept for
                    // showAlert even when results follow.
                    if (result.has("message"))
                        message = result.getString("message");

                    // result.get throws if "result" is absent. The catch below then leaves
                    // resultArray null.
                    Object jsonObject = result.get("result");
                    Log.i("", "RESULT" + response);
                    if (jsonObject instanceof JSONArray) {
                        resultArray = result.getJSONArray("result");
                        // Cleared only when an array arrives, so an array reply replaces the
                        // previous search's entries, even when it is empty.
                        SharedLists.entries.clear();
                        if (resultArray.length() > 0) {

                            for (int j = 0; j < resultArray.length(); j++) {
                                JSONObject obj = resultArray.getJSONObject(j);

                                SharedLists.labels.add(obj.getString("lastname") + "");
                                // Every field is read with getString, so an object lacking any of
                                // these keys throws. Entries built before it remain in the list.
                                SharedLists.entries
                                        .add(new Attendee(obj.getString("firstname"), obj.getString("lastname"), obj.getString("title"), obj.getString("company"), obj
                                                .getString("industry"), obj.getString("twitter"), obj.getString("linkedin"), obj.getString("email"), obj.getString("phone"), obj
                                                .getString("tags")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog, then alerts or opens
         * BrowseAlphabetically. Finally it resets the checklist and clears both selection lists,
         * so every search starts from a clean state.
         */
        protected void onAttendeesLoaded(String response) {
            Log.i("", "POSOSOSOSOSO" + response);
            super.onPostExecute(response);
            if (progressDialog != null)
                progressDialog.dismiss();


            // Rechecks the live field text rather than searchTerm. This matches the condition that
            // skipped the request, so a skipped search shows the provide-a-term alert.
            if (selectedIndustries.isEmpty() && selectedTags.isEmpty() && searchField.getText().toString().replaceAll("\\s", "").isEmpty()) {
                showAlert("no details");
            } else {
                try {
                    // A null resultArray throws here and is caught below as "no data". An empty
                    // array takes the else branch.
                    if (resultArray.length() > 0) {
                        sortAttendees();
                        if (SharedLists.entries.size() > 0) {

                            // A fresh Bundle replaces the launch extras, so only screen_name is
                            // forwarded beside the "search" and "al" extras.
                            extras = new Bundle();

                            Intent browseAlphabetically = new Intent(getApplicationContext(), BrowseAlphabetically.class);
                            browseAlphabetically.putExtra("search", "search");
                            browseAlphabetically.putStringArrayListExtra("al", tagList);
                            extras.putString("screen_name", screenName);

                            browseAlphabetically.putExtras(extras);
                            startActivity(browseAlphabetically);

                        }
                    } else
                        showAlert("no data");
                } catch (Exception e) {
                    showAlert("no data");
                }
            }

            // Runs after the alert or the navigation, so returning to this screen shows no items
            // checked.
            adapter.reset();
            selectedTags.clear();
            selectedIndustries.clear();
        }
    }

    /**
     * Sorts the shared entries in place, case-insensitively, by each Attendee's getSortName.
     */
    private void sortAttendees() {
        Collections.sort(SharedLists.entries, new Comparator() {

            public int compare(Object arg0, Object arg1) {
                return compareAttendees((Attendee) arg0, (Attendee) arg1);
            }

            public int compareAttendees(Attendee e1, Attendee e2) {
                return e1.getSortName().compareToIgnoreCase(e2.getSortName());
            }
        });
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and written as key=value. The separator appended
     * below goes between pairs, never before the first. ContentValues decides the order of the
     * pairs.
     */
    private String encodeFormValues(ContentValues values) throws UnsupportedEncodingException {
        boolean isFirst = true;
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, Object>> entrySet = values.valueSet();

        for (Map.Entry<String, Object> entry : entrySet) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }
        return sb.toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the list so it matches the adapter's checks after the reset in
        // onAttendeesLoaded.
        adapter.notifyDataSetChanged();
    }

    /**
     * "no details" asks for a search term. Any other text shows the stored server message when it
     * is non-empty, otherwise the stock no-attendees string.
     */
    private void showAlert(String dataText) {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_password);
        TextView title = dialog.findViewById(R.id.alert_title);
        title.setText(R.string.app_name);
        TextView alertText = dialog.findViewById(R.id.tv_passwordSubTitle);
        if (dataText.equals("no details")) {
            alertText.setText(getString(R.string.please_provide_search_term));
        } else if (message != null && !message.equals("")) {
            alertText.setText(message);
        } else
            alertText.setText(getString(R.string.no_attendees));

        // Sized to its content with a transparent window background, so only the custom layout's
        // own shape is visible.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView okButton = dialog.findViewById(R.id.tv_passwordOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus is re-enabled on each resume, and the listener below forces the keyboard open
        // whenever the field gains focus.
        searchField.setFocusableInTouchMode(true);
        searchField.setFocusable(true);

        System.out.println("Has foced Textview 11: " + searchField.hasFocus());

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (searchField.hasFocus()) {
                    System.out.println("Has foced Textview : " + searchField.hasFocus());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden on pause and on destroy so the keyboard does not outlive this screen.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    private String buildServiceUrl(String key) {
        StringBuilder strBuild = new StringBuilder();
        // The URL is the SERVICE_URL value followed by the value stored under key in the
        // "lobbyday" bundle. A missing key throws MissingResourceException.
        strBuild.append(bundle.getString("SERVICE_URL")).append(bundle.getString(key));

        return strBuild.toString();
    }

    /**
     * EasyTracker's activityStart here pairs with activityStop in onStop. The "&cd" screen name is
     * set before the app view is sent, so the hit carries it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        if (tracker != null) {
            tracker.set("&cd", "Attendees Search");
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
