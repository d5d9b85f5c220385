/*
 * Handles keep-in-background. It records a tracking event and finishes the DemoFragment's activity
 * without sending any request, so the stored demo is not cleared here.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

import com.taobao.statistic.TBS;

class KeepInBackgroundClickListener implements DialogInterface.OnClickListener {
    final CloseDemoDialogFragment dialogFragment;

    KeepInBackgroundClickListener(CloseDemoDialogFragment closeDemoDialogFragment) {
        this.dialogFragment = closeDemoDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TBS.Ext.commitEvent("KeepDemoInBg", null);
        if (this.dialogFragment.fragment.activity != null && !this.dialogFragment.fragment.activity.isFinishing()) {
            this.dialogFragment.fragment.activity.finish();
        }
    }
}
