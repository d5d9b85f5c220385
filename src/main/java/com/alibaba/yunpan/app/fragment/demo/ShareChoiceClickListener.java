/*
 * Handles a pick from the invite list. It records a click, dismisses the fragment's invite dialog
 * if it is still added, then calls the share method for the row: 0 email, 1 SMS, 2 friend. Any
 * other row only gets the first two steps.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

import com.taobao.statistic.TBS;

class ShareChoiceClickListener implements DialogInterface.OnClickListener {
    final ShareChoiceDialogFragment dialogFragment;

    ShareChoiceClickListener(ShareChoiceDialogFragment shareChoiceDialogFragment) {
        this.dialogFragment = shareChoiceDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TBS.Page.buttonClicked("inviteToDemo");
        // The isAdded check skips dismissing a dialog that is not currently added.
        if (this.dialogFragment.fragment.inviteDialog != null && this.dialogFragment.fragment.inviteDialog.isAdded()) {
            this.dialogFragment.fragment.inviteDialog.dismissAllowingStateLoss();
        }
        switch (which) {
            case 0:
                this.dialogFragment.fragment.shareByEmail();
                return;
            case 1:
                this.dialogFragment.fragment.shareBySms();
                return;
            case 2:
                this.dialogFragment.fragment.shareToFriend();
                return;
            default:
                return;
        }
    }
}
