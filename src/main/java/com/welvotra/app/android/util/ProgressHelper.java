/*
 * Keeps one progress dialog in static fields, along with the activity and the request it belongs
 * to. Callers run setup, then show, then dismiss when the work ends. A cancel listener can be
 * registered to hear when the user presses Cancel.
 */
package com.welvotra.app.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvotra.app.android.network.ServiceRequestTask;

public class ProgressHelper {
    private static ProgressDialog dialog;
    @SuppressLint("StaticFieldLeak")
	private static ServiceRequestTask requestTask;
    @SuppressLint("StaticFieldLeak")
	private static Activity activity;
    private static Object requestSource;
    private static DialogCallback cancelListener;

    /**
     * Must run before show, which does nothing while the dialog field is null.
     */
    public static void setup(final Activity activity, String message, Object requestSource) {
        ProgressHelper.requestSource = requestSource;
        if (requestSource instanceof ServiceRequestTask) {
            requestTask = (ServiceRequestTask) requestSource;
        }
        ProgressHelper.activity = activity;
        dialog = new ProgressDialog(ProgressHelper.activity);
        dialog.setMessage(message);
    }

    public static void show() {
        // A second show while the dialog is visible is ignored, and because the dialog is not
        // cancelable it closes only through its Cancel button or dismiss.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        dialogInterface.dismiss();
                        if (requestSource instanceof ServiceRequestTask) {
                            System.out.println("Cancelling Request Service ");
                            requestTask.cancel(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Without a cancel listener, Cancel only closes the dialog and cancels the
                        // task; with one, the listener also runs and the activity is finished.
                        if (cancelListener != null) {
                            dismiss();
                            cancelListener.onCancel();
                            activity.finish();
                        }
                    }
                }
            });
            dialog.show();
        }

    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field means setup must run again before the next show.
            dialog=null;
        }
    }

    public static void setCancelListener(DialogCallback cancelListener) {
        ProgressHelper.cancelListener = cancelListener;
    }
}
