/*
 * Fetches a URL with a GET on a background thread and hands the body text to a ResponseCallback,
 * or shows an alert dialog when the request fails. The constructor starts the work itself: it
 * checks connectivity, sets up the progress dialog and calls execute, so callers only construct
 * the task. download reads the whole body into a string and records any failure in errorType
 * instead of throwing. handleResult then reads errorType on the UI thread to pick either a dialog
 * or the callback. The task is also the dialogs' DialogCallback: confirming retries with a new
 * task for the same URL, while cancelling or the neutral choice sends the noContentMessage text to
 * the callback.
 */
package com.welvotra.app.android.network;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.ProgressHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class ServiceRequestTask extends AsyncTask<String, Integer, String> implements DialogCallback {

	private final ResponseCallback callback;
	private final AlertHelper alertHelper;
	private final Context context;
	private String errorType; // Records the error that happened while requesting, handled after the request
	/**
	 * This task's own URL; onConfirm retries with this value.
	 */
	private String serviceUrl;
	/**
	 * Static, so this one field is shared by every task instance; download assigns it and reads
	 * from it.
	 */
	private static InputStream responseStream =null;

	/**
	 * The context must be an Activity, because it is cast here and in every isFinishing check; any
	 * other Context fails with a ClassCastException during construction.
	 */
	public ServiceRequestTask(Context context, ResponseCallback callback, String requestUrl) {
		this.context = context;
		Activity activity = (Activity) context;
		this.callback = callback;
		alertHelper = new AlertHelper(context, this);
		serviceUrl = requestUrl;

		// Without a network no request runs: the alert is shown and errorType is set so onNeutral
		// can tell this case apart.
		if (ConnectionChecker.isNetworkAvailable(context)) {
			ProgressHelper.setup(activity, activity.getResources()
					.getString(R.string.progressDialogTitle), this);
			execute(requestUrl);
		} else {
			alertHelper.showDialog(R.drawable.ic_launcher,
					context.getString(R.string.app_name),
					context.getString(R.string.networkAlertMessage), true);
			errorType = "NetworkException";
		}
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper.show();
		// Registering this task as the cancel listener makes cancelling the progress dialog call
		// onCancel.
		ProgressHelper.setCancelListener(this);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... urls) {
		return download(urls);
	}

	protected String download(String... urls) {
		String contentAsString = null;

		// Only the first URL is used, and storing it keeps serviceUrl in step for a retry.
		serviceUrl = urls[0];
		System.out.println("Request Service connecting to " + serviceUrl);

		try {
			publishProgress(0);

			URL url = new URL(serviceUrl);
			// https is tested first because every https URL also starts with http; a URL matching
			// neither prefix opens no connection here.
			if (serviceUrl.startsWith("https")) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) url
						.openConnection();
				// Starts the query
				httpsConnection.setRequestProperty("User-Agent", "");
				httpsConnection.setRequestMethod("GET");
				httpsConnection.setDoInput(true);
				// Waits up to 40 seconds to connect and 30 seconds between reads; a lapse throws
				// SocketTimeoutException, which is mapped to socketException below.
				httpsConnection.setReadTimeout(30000);
				httpsConnection.setConnectTimeout(40000);
				httpsConnection.connect();
				responseStream = httpsConnection.getInputStream();
			} else if (serviceUrl.startsWith("http")) {
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();

				// Starts the query
				httpConnection.setRequestProperty("User-Agent", "");
				httpConnection.setRequestMethod("GET");
				httpConnection.setDoInput(true);
				httpConnection.setReadTimeout(30000);
				httpConnection.setConnectTimeout(40000);
				httpConnection.connect();
				responseStream = httpConnection.getInputStream();
			}
			
			// Reports step 1 once the stream is open, then pauses one second before reading.
			publishProgress(1);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			StringBuilder responseBuilder = new StringBuilder();
			// Decodes as ISO-8859-1 and rebuilds the text line by line, so every line ends in \n:
			// a body a\r\nb comes back as a\nb\n.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "iso-8859-1"), 8);
			String line = null;
			while ((line = reader.readLine()) != null) {
				responseBuilder.append(line + "\n");
			}
			responseStream.close();

			contentAsString = responseBuilder.toString();
		} catch (SocketTimeoutException e) {
			// Timeouts and unresolved hosts both set socketException, which handleResult answers
			// with the timeout dialog; any other exception becomes generalException and the
			// server-down dialog. contentAsString stays null on any failure.
			System.out.println("In Socket Time out");
			e.printStackTrace();
			errorType = "socketException";
		} catch (UnknownHostException e) {
			System.out.println("In Socket Time out");
			e.printStackTrace();
			errorType = "socketException";
		} catch (Exception e) {
			System.out.println("In General Connection");
			e.printStackTrace();
			errorType = "generalException";
		}
		
		// Cancellation overrides any error type recorded earlier.
		if(isCancelled()) {
			errorType = "threadCancelled";
		}

		return contentAsString;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	/**
	 * Receives progress values 0 (before connecting) and 1 (after the stream opens) and passes
	 * them to the base implementation; no view is updated in this class.
	 */
	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	/**
	 * Runs on the UI thread. An error in errorType takes precedence over result, so a failed
	 * request never reaches the callback.
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		try {
			try {
				// An IllegalArgumentException from dismissing the dialog is swallowed so the
				// result is still handled.
				ProgressHelper.dismiss();
			} catch (IllegalArgumentException ie) {

			}

			if (errorType != null) {
				switch (errorType) {
				case "socketException":
				case "connectionTimeOut":
					showTimeoutError();
					break;
				case "threadCancelled":
					System.out.println(" REQUEST Thread Cancelled");
					break;
				default:
					// Dialogs and callbacks are skipped while the activity is finishing.
					if (!((Activity) context).isFinishing()) {
						alertHelper.showDialog(R.drawable.ic_launcher,
								context.getString(R.string.app_name), context
										.getString(R.string.serverDownMessage),
								true);
					}
					break;
				}
				
				// Cleared once a dialog is chosen, so a later call starts with no error recorded.
				errorType = null;
			} else if (result != null) {
				if (!((Activity) context).isFinishing()) {
					callback.onResponse(result);
				}
			}

		} catch (Exception e) {
			// Any other exception here is printed and dropped.
			e.printStackTrace();
		}
	}

	/**
	 * When the task is cancelled, AsyncTask calls this instead of onPostExecute, so handleResult
	 * does not run and no dialog or callback follows.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCancelled(String result) {
		onCancelledResult(result);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCancelledResult(String result) {
		System.out.println(" REQUEST Thread is Cancelled with Object");
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		System.out.println("REQUEST Thread is Cancelled without Object");
	}
	
	@Override
	public void onCancel() {
		if (!((Activity) context).isFinishing()) {
			callback.onResponse(context.getResources().getString(
					R.string.noContentMessage));
		}
	}

	/**
	 * The retry builds a new task from this task's serviceUrl, and its constructor starts it
	 * immediately.
	 */
	@Override
	public void onConfirm() {
		System.out.println("Starting the service again......");
		new ServiceRequestTask(context, callback, serviceUrl);
	}

	@Override
	public void onNeutral() {
		// Both branches send noContentMessage; only the NetworkException case also clears
		// errorType first.
		if (errorType != null && errorType.equals("NetworkException")) {
			errorType = null;
			if (!((Activity) context).isFinishing()) {
				callback.onResponse(context.getResources().getString(
						R.string.noContentMessage));
			}
		}else{
			if (!((Activity) context).isFinishing()) {
				callback.onResponse(context.getResources().getString(
						R.string.noContentMessage));
			}
		}
	}

	private void showTimeoutError() {
		if (!((Activity) context).isFinishing()) {
			alertHelper.showDialog(R.drawable.ic_launcher, context
					.getString(R.string.app_name), context
					.getString(R.string.connectionTimeoutMessage), false);
		}
	}
}
