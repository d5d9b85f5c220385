/*
 * Handles OK in ClearConfirmDialog by asking the upload service held by the dialog's owning
 * fragment to cancel that fragment's user's uploads.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {
    final ClearConfirmDialog dialog;
    
    ClearConfirmListener(ClearConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.fragment.uploadService.cancelUploads(this.dialog.fragment.userId, true);
    }
}
