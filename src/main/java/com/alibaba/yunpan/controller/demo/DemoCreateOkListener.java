/*
 * Reports a failed demo creation to the creator's listener once the user closes the error dialog,
 * and does nothing if no listener was set.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.DialogInterface;

class DemoCreateOkListener implements DialogInterface.OnClickListener {
    final DemoCreateCallback createCallback;

    DemoCreateOkListener(DemoCreateCallback createCallback) {
        this.createCallback = createCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (createCallback.creator.listener != null) {
            createCallback.creator.listener.onResult(false, null);
        }
    }
}
