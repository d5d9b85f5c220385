package com.alibaba.yunpan.app.fragment.explorer;

import android.support.v4.app.DialogFragment;

/**
 * After selection on upload dialog, this interface will be called.
 *
 */
public interface UploadOptionListener {
    /**
     * On upload option selected.
     *
     * @param dialog the dialog
     * @param option the option
     */
    void onOptionSelected(DialogFragment dialog, UploadOption option);
}
