/*
 * Shows a titled list of the owning ImageViewFragment's page titles and routes each tap to that
 * fragment's dialogClickListener.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class GotoPageDialog extends DialogFragment {
    final ImageViewFragment fragment;

    /**
     * The public no-argument form lets the framework recreate the dialog; a copy made that way has
     * no owner.
     */
    public GotoPageDialog() {
        this(null);
    }

    GotoPageDialog(ImageViewFragment _status) {
        fragment = _status;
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
        // Relies on the owner being set; onCreate has already dismissed any ownerless copy.
        return new AlertDialog.Builder(fragment.activity).setTitle(R.string.demo_goto_page)
                .setItems(fragment.pageTitles, fragment.dialogClickListener)
                .create();
    }
}
