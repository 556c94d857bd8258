/*
 * Downloads, opens or shares a PDF named by intent extras. onCreate reads pdf_url, pdf_title and
 * whether send_email is present. It then either passes a non-https link straight to a share
 * chooser or starts DownloadTask. DownloadTask shows a non-cancelable progress dialog and fetches
 * the file over HTTP or HTTPS on a background thread into the external Download folder. It returns
 * the saved file's absolute path or one of a few fixed failure strings. showResult switches on
 * that string: a path is shared or opened in a PDF viewer, a failure shows a toast, and most paths
 * finish the activity.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PDFDownload extends Activity {

	/**
	 * Defaults to "" so a missing extra fails the suffix check below and the activity finishes.
	 */
	private String pdfUrl = "";
	private String pdfTitle = "";
	private ProgressDialog progressDialog;
	/**
	 * Only the presence of the send_email key matters; its value is never read.
	 */
	boolean sendEmail = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// With no extras at all, getExtras returns null and the catch at the end swallows the
			// exception.
			if (getIntent().getExtras().get("pdf_url") != null) {
				pdfUrl = getIntent().getExtras().get("pdf_url").toString();
			}
			if (getIntent().getExtras().get("pdf_title") != null) {
				pdfTitle = getIntent().getExtras().get("pdf_title").toString();
			}

			// Spaces become %20, e.g. "a b.pdf" becomes "a%20b.pdf"; the file name derived later
			// from this string turns % into _.
			pdfUrl = pdfUrl.replace(" ", "%20");
			sendEmail = getIntent().getExtras()
					.containsKey("send_email");
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			assert pdfUrl != null;
			// Only URLs with these endings go on; any other URL finishes the activity at once.
			if (pdfUrl.endsWith(".pdf") || pdfUrl.endsWith(".S")
					|| pdfUrl.endsWith(".PDF")) {
				if (sendEmail) {
					// In email mode an https URL is downloaded first and shared as an attachment;
					// any other scheme is shared as the link text without downloading.
					if (pdfUrl.startsWith("https")) {
						new DownloadTask().execute();
					} else {
						final Intent sendEmailIntent = new Intent(
								Intent.ACTION_SEND);
						sendEmailIntent.putExtra(Intent.EXTRA_TEXT, pdfUrl);
						sendEmailIntent.setType("text/html");
						startActivity(Intent.createChooser(sendEmailIntent,
								"Send mail"));
						finish();
					}
				} else {
					new DownloadTask().execute();
				}

			} else {
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Dismisses the download progress
	 */

	private void dismissProgress() {
		// The null and showing checks let error paths inside downloadFile and showResult both call
		// this without double dismissal.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissProgress();
		finish();
	}

	/**
	 * Compares canonical paths, so a name such as "../a.pdf" resolving outside the folder returns
	 * false. The trailing separator keeps "/x/Download2/a.pdf" from matching "/x/Download".
	 * IOException from path resolution reaches the caller's catch and yields "File Creation
	 * Failed".
	 */
	private boolean isWithinFolder(File folder, File file) throws IOException {
		final String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * responseCode and fileName are set by downloadFile on each run; onCreate starts a new
	 * instance every time.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {
		int responseCode;
		String fileName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so only onBackPressed or showResult removes the dialog.
			progressDialog = new ProgressDialog(PDFDownload.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Downloading...");
			progressDialog.show();
		}

		// Download the PDF file from the Internet

		protected String downloadFile(String... urls) {

			// Holds the absolute path on success or "Not Downloaded" or "File Creation Failed";
			// early returns give "Not Downloaded", "File Corrupted" or "File Creation Failed". A
			// URL starting with neither http nor https returns this initial empty string.
			String messageFromMethod = "";
			HttpsURLConnection urlConnection = null;

			// A title gives "<title>.pdf"; otherwise the last path segment is used, e.g.
			// ".../docs/a%20b.pdf" gives "a%20b.pdf".
			if (pdfTitle != null && !pdfTitle.equals("")) {
				fileName = pdfTitle + ".pdf";
			} else {
				fileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);
			}
			// https is tested first because every https URL also starts with "http".
			if (pdfUrl.startsWith("https")) {
				System.out.println("urls.startsWith(https) trueeee");
                try {
                    final URL url = new URL(pdfUrl);
                    System.out.println("Downloading Url:" + pdfUrl);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    // Redirects are not followed, so a 3xx reply fails the 200 check and becomes
                    // "Not Downloaded".
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("charset", "utf-8");
                    urlConnection.setUseCaches(false);
                    urlConnection.connect();
                    // Fetching the status code here sends the request; any status other than 200
                    // skips writing.
                    responseCode = urlConnection.getResponseCode();
                    System.out.println("Response code from file:" + responseCode);
                } catch (final IOException e) {
                    dismissProgress();
                    System.out.println("error downloading: " + e.getMessage());
                    return "Not Downloaded";
                }
                if (responseCode == 200) {
                    // response is Ok
                    try {
                        File root = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/Download");
                        // % becomes _, so "a%20b.pdf" is saved as "a_20b.pdf".
                        fileName = fileName.replace("%", "_");
                        File file = new File(root, fileName);
                        // The name comes from the title extra or the URL, so it is checked against
                        // the Download folder before anything is created.
                        if (!isWithinFolder(root, file)) {
                            return "File Creation Failed";
                        }

                        // An existing file with the same name is reused without downloading, and
                        // its path is still returned.
                        if (!file.exists()) {
                            // mkdirs returns false when the folder already exists, hence the
                            // isDirectory fallback.
                            if (root.mkdirs() || root.isDirectory()) {
                                // let's create the stream that is going to read the
                                // service response
                                try {
                                    // Let's read the file from the current
                                    // location.
                                    InputStream s = urlConnection.getInputStream();
                                    // file output stream
                                    FileOutputStream fp = new FileOutputStream(root
                                            + "/" + fileName);
                                    // let's read the file (in bytes) so it takes
                                    // less memory
                                    byte[] buffer = new byte[1024];
                                    // Copies in 1 KB chunks until read returns -1 at end of
                                    // stream; each write uses len so the last partial chunk is not
                                    // padded.
                                    int len = 0;
                                    // read first chunk
                                    len = s.read(buffer);
                                    // let's read the whole content
                                    while (len != -1) {
                                        fp.write(buffer, 0, len);
                                        len = s.read(buffer);
                                        System.out.println("Writing file data : " + file);
                                    }
                                    // let's now close the streams
                                    fp.close();
                                    s.close();
                                } catch (Exception e) {
                                    dismissProgress();
                                    // a partial file would pass for a download on the next try
                                    file.delete();
                                    System.out
                                            .println("Error while writting file data: "
                                                    + e.getMessage());
                                    return "File Corrupted";
                                }
                            } else {
                                // Unable to create directory
                                return "File Creation Failed";
                            }
                        } else {
                            System.out.println("File Already Exist " + file);
                        }
                        // Return the path of the downloaded file

                        messageFromMethod = file.getAbsolutePath();
                    } catch (Exception e) {
                        // Catches IOException from isWithinFolder and other file errors outside
                        // the copy loop.
                        dismissProgress();
                        messageFromMethod = "File Creation Failed";
                    }
                } else {
                    messageFromMethod = "Not Downloaded";
                }
            } else if (pdfUrl.startsWith("http")) {
                System.out.println("urls.startsWith(http) trueeee");
                HttpURLConnection lnkConnection = null;
                try {
                    URL url = new URL(pdfUrl);
                    System.out.println("Downloading Url:" + pdfUrl);
                    lnkConnection = (HttpURLConnection) url.openConnection();
                    lnkConnection.setRequestMethod("GET");
                    lnkConnection.setDoInput(true);
                    lnkConnection.setInstanceFollowRedirects(false);
                    lnkConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    lnkConnection.setRequestProperty("charset", "utf-8");
                    lnkConnection.setUseCaches(false);
                    lnkConnection.connect();
                    responseCode = lnkConnection.getResponseCode();
                    System.out.println("Response code from file:" + responseCode);
                } catch (final IOException e) {
                    dismissProgress();
                    System.out.println("error downloading: " + e.getMessage());
                    return "Not Downloaded";
                }
                if (responseCode == 200) {
                    // response is Ok
                    try {
                        final File root = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/Download");
                        fileName = fileName.replace("%", "_");
                        final File file = new File(root, fileName);
                        if (!isWithinFolder(root, file)) {
                            return "File Creation Failed";
                        }
                        // As in the https branch, an existing file is returned as-is without
                        // another download.
                        if (!file.exists()) {
                            if (root.mkdirs() || root.isDirectory()) {
                                // let's create the stream that is going to read the
                                // service response
                                try {
                                    // Let's read the file from the current
                                    // location.
                                    final InputStream s = lnkConnection.getInputStream();
                                    // file output stream
                                    final FileOutputStream fp = new FileOutputStream(root
                                            + "/" + fileName);
                                    // let's read the file (in bytes) so it takes
                                    // less memory
                                    byte[] buffer = new byte[1024];
                                    int len = 0;
                                    // read first chunk
                                    len = s.read(buffer);
                                    // let's read the whole content
                                    while (len != -1) {
                                        fp.write(buffer, 0, len);
                                        len = s.read(buffer);
                                        System.out.println("Writing file data : " + file);
                                    }
                                    // let's now close the streams
                                    fp.close();
                                    s.close();
                                } catch (final Exception e) {
                                    dismissProgress();
                                    // Same cleanup as the https branch, so a retry starts from an
                                    // empty slot.
                                    file.delete();
                                    System.out
                                            .println("Error while writting file data: "
                                                    + e.getMessage());
                                    return "File Corrupted";
                                }
                            } else {
                                // Unable to create directory
                                return "File Creation Failed";
                            }
                        } else {
                            System.out.println("File Already Exist " + file);
                        }
                        // Return the path of the downloaded file

                        messageFromMethod = file.getAbsolutePath();
                    } catch (Exception e) {
                        dismissProgress();
                        messageFromMethod = "File Creation Failed";
                    }
                } else {
                    messageFromMethod = "Not Downloaded";
                }
            }
			// Reached only when the code falls through to the end; the success path sets this to
			// the file path first.
			return messageFromMethod;
		}

		@Override
		protected String doInBackground(String... params) {
			// The params are not used; downloadFile reads pdfUrl and pdfTitle from the activity,
			// matching execute() being called without arguments.
			return downloadFile(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, which is why toasts and startActivity are issued from
			// showResult.
			showResult(result);
		}

		protected void showResult(String result) {
			dismissProgress();
			// Only a downloaded file is shared; a failure is told as in view mode
			if (getIntent().getExtras().containsKey("send_email") && new File(result).isFile()) {
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + result));
				shareIntent.setType("text/html");
				startActivity(Intent.createChooser(shareIntent, "Send mail"));
				finish();
			} else {
				// "File Creation Failed" shows the same text as "File Corrupted"; every listed
				// case finishes the activity.
				switch (result) {
				case "Not Downloaded":
					Toast.makeText(getApplicationContext(),
							"File Downloading Failed.", Toast.LENGTH_LONG)
							.show();
					finish();
					break;

				case "No":
					Toast.makeText(getApplicationContext(), result,
							Toast.LENGTH_LONG).show();
					finish();
					break;
				case "File Corrupted":
					Toast.makeText(getApplicationContext(),
							"Downloading File corrupted.", Toast.LENGTH_LONG)
							.show();
					finish();
					break;
				case "File Creation Failed":
					Toast.makeText(getApplicationContext(),
							"Downloading File corrupted.", Toast.LENGTH_LONG)
							.show();
					finish();
					break;

				default:
					// Any other string is treated as a saved file path and offered to a PDF
					// viewer; NO_HISTORY keeps the viewer out of the back stack after it closes.
					File file = new File(result);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Intent intent2 = Intent.createChooser(intent, "Open File");
					// If no app handles PDFs, the exception is swallowed and finish is skipped, so
					// this activity stays on screen.
					try {
						startActivity(intent2);
						finish();
					} catch (ActivityNotFoundException e) {
						// No app available to open the file
					}
					break;
				}
				super.onPostExecute(result);
			}

		}
	}

}
