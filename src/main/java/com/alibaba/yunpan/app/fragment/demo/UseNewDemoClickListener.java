/*
 * Runs when the new-demo button is clicked and hands the scanned text from the dialog to the
 * CameraFragment as its listen id.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

class UseNewDemoClickListener implements DialogInterface.OnClickListener {
    final DemoChoiceDialogFragment dialogFragment;

    UseNewDemoClickListener(DemoChoiceDialogFragment demoChoiceDialogFragment) {
        this.dialogFragment = demoChoiceDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The code is stored on the fragment before it is handled.
        this.dialogFragment.fragment.setListenId(this.dialogFragment.rawResult);
        this.dialogFragment.fragment.handleListenId();
    }
}
