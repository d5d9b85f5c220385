/*
 * Handles the install prompt's "yes" button: reports the update flow finished, then starts the
 * installer for the downloaded package from the owning task's activity.
 */
package com.alibaba.yunpan.app.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.yunpan.utils.CommonUtils;

class InstallConfirmListener implements DialogInterface.OnClickListener {
    final InstallDialogFragment installDialog;

    InstallConfirmListener(InstallDialogFragment installDialog) {
        this.installDialog = installDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        installDialog.owner.notifyListenerFinished();
        // This is the same installer intent the notification wraps.
        Intent intent = CommonUtils.apkInstallIntent(installDialog.apkPath);
        installDialog.owner.activity.startActivity(intent);
    }
}
