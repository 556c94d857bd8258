/*
 * Shows the web page passed in the take_url extra inside a WebView, with JavaScript, zooming and
 * an optional share button. WebClient shows a progress dialog while pages load and sends tel: and
 * mailto: links to external apps. On a certificate error it shows sslDialog, which onCreate builds
 * after starting the load, and the dialog's buttons cancel that load. AlertChromeClient turns page
 * alert() calls into native dialogs. The url field is used both for the first load and for the
 * share intent.
 */
package com.welvotra.app.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ngc.app.android.ui.R;

public class TakeAction extends Activity {

	/**
	 * url holds the take_url extra; it is both the first page loaded and the text sent by the
	 * share button.
	 */
	private String url,currentUrl;
	/**
	 * Handler for the latest certificate error, kept so the dialog buttons can cancel that load.
	 */
	private SslErrorHandler sslHandler;
	private AlertDialog sslDialog;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_action);
		ImageView tv_websiteLink =findViewById(R.id.back_top);
		tv_websiteLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		System.out.println("MY tv_websiteLink NAME IS========>"+"onCreate");
		
		Bundle extras = getIntent().getExtras();
		// Requires the starting intent to carry extras, since getExtras returns null otherwise.
		url = extras.getString("take_url");
		String shareStatus = extras.getString("share");
		ImageView share = findViewById(R.id.navigation_share);
				
		// Only the string 1 shows the share button; null or any other value leaves its layout
		// visibility unchanged.
		if(shareStatus != null && shareStatus.equals("1")){
			
			share.setVisibility(View.VISIBLE);
		}
		WebView webView = findViewById(R.id.take_webview);
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new AlertChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The load starts before sslDialog is built below, but WebView callbacks are delivered
		// later on the main thread, so the dialog exists by the time onReceivedSslError runs.
		webView.loadUrl(url);
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				shareIntent.putExtra(Intent.EXTRA_TEXT, url);
				// The URL is sent as plain EXTRA_TEXT with an empty subject; the chooser lists the
				// apps that accept text/html.
				shareIntent.setType("text/html");
				startActivity(Intent.createChooser(shareIntent, "Send mail"));

			}
		});
		
		// tells the user why a page with a certificate error is not shown; it is never loaded
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                    if (sslHandler != null) sslHandler.cancel();
            }
        });
        // Cancel differs from OK by also closing the activity; both act only when a certificate
        // error has stored a handler.
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                    if (sslHandler != null)
                    {
                            sslHandler.cancel();
                            finish();
                    }
            }
        });
        sslDialog = alertDialog.create();

	}
	
	public class WebClient extends WebViewClient {

		private ProgressDialog pd;
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			try {

				// pd is reused while a dialog is already open, so redirects and repeated starts
				// show a single dialog until onPageFinished clears it.
				if (pd == null) {
					pd = new ProgressDialog(TakeAction.this);
					pd.setMessage("Please wait...");
					pd.show();
				}

			} catch (Exception e) {
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: opens the dialer and mailto: an email composer, each through a chooser; every
			// other URL is loaded in this WebView, and returning true stops the WebView's own
			// handling.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(Intent.createChooser(intent,
						getString(R.string.chooseCallClient)));
			} else if (url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse(url));
				startActivity(Intent.createChooser(intent,
						getString(R.string.chooseEmailClient)));
			} else {
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {  
                Log.d("URL IN ON onReceiv ", String.valueOf(currentUrl));
                        // The handler is stored so that either dialog button can cancel this load.
                        sslHandler = handler;
                        String message = "Certificate error.";
                        // Error codes not listed here keep the generic Certificate error. text.
                        switch (error.getPrimaryError())
                        {
                        case SslError.SSL_NOTYETVALID:
                                message = "The certificate is not yet valid.";  
                                break;
                        case SslError.SSL_EXPIRED:
                                message = "The certificate has expired.";
                                break;
                        case SslError.SSL_IDMISMATCH:
                                message = "The certificate Hostname mismatch.";
                                break;
                        case SslError.SSL_UNTRUSTED:
                                message = "The certificate authority is not trusted.";
                                break;
                        }

                        message += " The page can't be shown securely.";
                        sslDialog.setMessage(message);
                        sslDialog.setTitle("SSL Certificate Error");

                        // A dialog still showing for an earlier error is dismissed first and then
                        // shown again with the new message.
                        if (sslDialog != null && sslDialog.isShowing())
                        {
                                sslDialog.dismiss();
                        }
                        sslDialog.show();  
        }
		

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {

				// Cancelling pd and setting it to null lets the next onPageStarted create a fresh
				// dialog.
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
				
			} catch (Exception e) {

			}
		}
	}

	private class AlertChromeClient extends WebChromeClient {
		
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            new AlertDialog.Builder(view.getContext())
            .setMessage(message)
            .setCancelable(true)
            .show();
            // The JsResult is confirmed at once, so the page script carries on without waiting for
            // the user to close the native dialog.
            result.confirm();
            return true;
        }
    }
}
