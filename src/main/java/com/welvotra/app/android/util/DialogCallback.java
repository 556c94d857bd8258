/*
 * Three button callbacks, used by AlertHelper for Yes, Cancel and OK and by ProgressHelper for
 * Cancel.
 */
package com.welvotra.app.android.util;

public interface DialogCallback {
    void onConfirm();

    void onCancel();

    void onNeutral();
}
