/*
 * Cancelling the opening-progress dialog, for example with the back key, cancels the owning
 * ImageViewFragment's pending task.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.DialogInterface;

class ImageViewProgressCancelListener implements DialogInterface.OnCancelListener {
    final ImageViewProgressDialog dialog;

    ImageViewProgressCancelListener(ImageViewProgressDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.fragment.cancelTask();
    }
}
