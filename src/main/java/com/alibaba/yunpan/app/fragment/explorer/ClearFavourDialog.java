/*
 * Confirmation dialog for cancelling favourites. On OK it hands its fragment and file to
 * ClearFavourClickListener, which starts a CancelFavourTask. A null file picks the plural message
 * for the whole selection; otherwise the message names that file.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.utils.YpFileUtils;

public class ClearFavourDialog extends DialogFragment {
    final DownloadedListFragment fragment;
    final YpFile file;

    /**
     * No-argument constructor used when the framework re-creates the fragment; the null fragment
     * makes onCreate dismiss the restored dialog.
     */
    public ClearFavourDialog() {
        this(null, null);
    }

    ClearFavourDialog(DownloadedListFragment f, YpFile file) {
        this.fragment = f;
        this.file = file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (fragment == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String msg = null;
        if (file == null) {
            msg = getString(R.string.clear_favour_messages);
        } else {
            // 删除当前选中個文件
            String title = YpFileUtils.getFileName(file);
            msg = getString(R.string.clear_favour_message, title);
        }

        // Cancel has no listener, so it only closes the dialog and leaves favourites untouched.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_favour_title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok,
                        new ClearFavourClickListener(this))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
