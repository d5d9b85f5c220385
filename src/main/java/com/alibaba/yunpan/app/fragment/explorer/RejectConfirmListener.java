/*
 * Handles OK on the reject confirmation. It records a statistics click and leaves selection mode
 * on the received-folder fragment. If the network check passes, it starts a ReceiveRejectTask that
 * rejects the dialog's file.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.DialogInterface;

import com.alibaba.yunpan.enums.SelectMode;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class RejectConfirmListener implements DialogInterface.OnClickListener {

    final RejectConfirmDialog dialog;

    RejectConfirmListener(RejectConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TBS.Page.ctrlClicked(CT.MenuItem, "received_reject");
        // this.dialog is the confirmation fragment, not the platform dialog parameter; selection
        // mode is left even when the network check then fails.
        this.dialog.fragment.changeChoiceMode(SelectMode.NONE);

        // reject receive file
        if (this.dialog.fragment.checkNetwork()) {
            new ReceiveRejectTask(this.dialog.fragment, ReceiveRejectTask.ACTION_REJECT)
                    .execute(this.dialog.file);
        }
    }
}
