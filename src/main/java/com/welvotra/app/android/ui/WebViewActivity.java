/*
 * Loads the intent's URL extra into a WebView with JavaScript on. A visible back arrow closes the
 * screen. Only FAQ answers that are not web addresses take the HTML branch. Everything else goes
 * through loadUrl.
 */
package com.welvotra.app.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ngc.app.android.ui.R;

/**
 * Shows the "URL" extra as a page. With the "FAQ" extra the value is an answer: a web address is
 * loaded as a page (a missing scheme gets http://), any other text is shown as HTML.
 */
public class WebViewActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_action);
        ImageView back = findViewById(R.id.back_top);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.take_webview);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Trimming first matters because stray spaces would stop the WEB_URL match and the scheme
        // check below.
        String value = getIntent().getStringExtra("URL").trim();
        // Without the FAQ flag the value always goes to loadUrl, even when it does not look like
        // an address.
        if (getIntent().getBooleanExtra("FAQ", false) && !Patterns.WEB_URL.matcher(value).matches()) {
            webView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(value.startsWith("http://") || value.startsWith("https://") ? value : "http://" + value);
        }
    }
}
