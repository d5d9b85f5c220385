/*
 * Asks the user to confirm clearing the cache. OK starts the cleaning through
 * CleanCacheClickListener, and Cancel only closes the dialog. The listener reaches the owning
 * SettingsFragment through the fragment field. A copy that the system rebuilds through the public
 * constructor has that field null, so onCreate closes it.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class CleanCacheDialogFragment extends DialogFragment {

    final SettingsFragment fragment;

    /**
     * The framework rebuilds fragments through this no-argument constructor, which leaves fragment
     * null.
     */
    public CleanCacheDialogFragment() {
        this(null);
    }

    CleanCacheDialogFragment(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (fragment == null) {
            // With showsDialog off, onCreateDialog is not used, so no listener is built around a
            // null fragment.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.common_confirm)
                .setMessage(R.string.cleancache_dialog_msg)
                .setPositiveButton(android.R.string.ok, new CleanCacheClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
