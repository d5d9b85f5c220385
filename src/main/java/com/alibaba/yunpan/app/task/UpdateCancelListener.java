/*
 * Handles the update prompt's "no" button by only reporting the flow finished; nothing is
 * downloaded or installed.
 */
package com.alibaba.yunpan.app.task;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateDialogFragment updateDialog;

    UpdateCancelListener(UpdateDialogFragment updateDialog) {
        this.updateDialog = updateDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        updateDialog.owner.notifyListenerFinished();
    }
}
