/*
 * Handles the install prompt's "no" button by posting a notification that can start the install
 * later, then reporting the update flow finished to the owning task.
 */
package com.alibaba.yunpan.app.task;

import android.content.DialogInterface;

class InstallCancelListener implements DialogInterface.OnClickListener {
    final InstallDialogFragment installDialog;

    InstallCancelListener(InstallDialogFragment installDialog) {
        this.installDialog = installDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        installDialog.owner.showInstallNotification(installDialog.apkPath);
        installDialog.owner.notifyListenerFinished();
    }
}
