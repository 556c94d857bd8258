/*
 * Builds and shows a platform alert dialog whose buttons report back through the DialogCallback
 * given at construction. A neutral dialog gets one OK button that calls onNeutral. Any other
 * dialog gets Cancel and Yes buttons that call onCancel and onConfirm.
 */
package com.welvotra.app.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertHelper {
    private final DialogCallback listener;
    private final Context context;

    public AlertHelper(final Context context, final DialogCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog(int icon, String title, String message, boolean neutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message);
        // Each dialog uses only one of the two button layouts, so a caller hears either onNeutral
        // or one of the onCancel/onConfirm pair.
        if (neutral) {
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener runs before the dialog is dismissed, so it must be non-null by
                    // the time a button is tapped.
                    listener.onNeutral();
                    dialog.dismiss();
                }
            });
        } else {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onConfirm();
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }
}
