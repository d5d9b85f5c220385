/*
 * Handles the close-demo confirmation. It records a tracking event, marks the shared DemoData.demo
 * with the action closeDemo, and sends it to the server. CloseDemoCallback finishes the activity
 * when the reply arrives.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.demo.DemoRequest;
import com.taobao.statistic.TBS;

class CloseDemoClickListener implements DialogInterface.OnClickListener {
    final CloseDemoDialogFragment dialogFragment;

    CloseDemoClickListener(CloseDemoDialogFragment closeDemoDialogFragment) {
        this.dialogFragment = closeDemoDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TBS.Ext.commitEvent("CloseDemo", null);
        DemoData.demo.setAction("closeDemo");
        new DemoRequest(this.dialogFragment.fragment.activity).sendDemo(DemoData.demo.getSpaceId(), DemoData.demo, new CloseDemoCallback(this, this.dialogFragment.fragment.activity));
    }
}
