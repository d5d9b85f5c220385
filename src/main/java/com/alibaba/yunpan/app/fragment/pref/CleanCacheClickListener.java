/*
 * Confirms cache cleaning: when the dialog's OK button is pressed, it starts a CleanCacheTask of
 * type 1 for the SettingsFragment that owns the dialog.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.content.DialogInterface;

class CleanCacheClickListener implements DialogInterface.OnClickListener {

    final CleanCacheDialogFragment dialog;

    CleanCacheClickListener(CleanCacheDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button id is not checked, because this listener is only attached to the positive
        // button.
        new CleanCacheTask(this.dialog.fragment, 1).execute();
    }
}
