/*
 * Handles the update prompt's "yes" button: starts the download service with the check result's
 * extras, shows a "downloading" toast, then reports the flow finished.
 */
package com.alibaba.yunpan.app.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.service.NewVersionDownloadService;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDialogFragment updateDialog;

    UpdateConfirmListener(UpdateDialogFragment updateDialog) {
        this.updateDialog = updateDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(updateDialog.owner.activity, NewVersionDownloadService.class);
        // Copies all extras built in checkUpdate, among them the transfer record under "task_info"
        // that holds path, size, md5 and URL.
        intent.putExtras(updateDialog.result.extras);
        updateDialog.owner.activity.startService(intent);
        ToastUtils.showToastRes(updateDialog.owner.activity, R.string.downloading_new_version);
        updateDialog.owner.notifyListenerFinished();
    }
}
