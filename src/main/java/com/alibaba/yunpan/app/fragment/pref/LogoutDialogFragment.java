/*
 * Asks the user to confirm logging out. OK hands off to LogoutClickListener, which relaunches
 * login, and Cancel only closes. The listener uses just the dialog's activity, so a copy rebuilt
 * with fragment null still works.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class LogoutDialogFragment extends DialogFragment {

    final SettingsFragment fragment;

    public LogoutDialogFragment() {
        this(null);
    }

    LogoutDialogFragment(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logout_dialog_title)
                .setMessage(R.string.logout_dialog_msg)
                .setPositiveButton(android.R.string.ok, new LogoutClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
