/*
 * Asks whether to install an update package that is already on disk, in a dialog that only its two
 * buttons can close. Both button listeners read owner and apkPath straight from this fragment, and
 * every close path ends in the owner's notifyListenerFinished.
 */
package com.alibaba.yunpan.app.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class InstallDialogFragment extends DialogFragment {
    final VersionUpdateTask owner;
    final String    apkPath;

    /**
     * The framework recreates fragments through this public no-argument constructor, which leaves
     * owner and apkPath null.
     */
    public InstallDialogFragment() {
        this(null, null);
    }

    InstallDialogFragment(VersionUpdateTask owner, String apkPath) {
        this.owner = owner;
        this.apkPath = apkPath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (owner == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is not cancelable and ignores outside taps, so back and outside touches do
        // nothing: yes starts the install, and no posts a notification instead.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.update_confirm_install_title).setMessage(R.string.update_confirm_install_message).setCancelable(false).setPositiveButton(android.R.string.yes,
                new InstallConfirmListener(this)).setNegativeButton(android.R.string.no, //
                        new InstallCancelListener(this)).setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * This also runs after either button; the listener hears onFinished once all the same.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        owner.notifyListenerFinished();
    }

}
