/*
 * Offers a found update, with a prebuilt message that names the version and its description.
 * Confirming hands the result's extras to the download service, and declining just ends the flow.
 * Owner, message and result sit in fields that the two button listeners read directly, and each
 * close path reports to the owner's notifyListenerFinished.
 */
package com.alibaba.yunpan.app.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class UpdateDialogFragment extends DialogFragment {
    final VersionUpdateTask owner;
    final String    message;
    final UpdateResult result;

    /**
     * The framework restores fragments through this constructor, so all three fields are null in a
     * restored copy; onCreate then dismisses it.
     */
    public UpdateDialogFragment() {
        this(null, null, null);
    }

    UpdateDialogFragment(VersionUpdateTask owner, String message, UpdateResult result) {
        this.owner = owner;
        this.message = message;
        this.result = result;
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
        // Cancelable is false and outside taps are off, so the dialog closes only through its two
        // buttons.
        AlertDialog dailog = new AlertDialog.Builder(getActivity()).setTitle(R.string.update_dialog_title).setMessage(message).setPositiveButton(android.R.string.yes, //
                new UpdateConfirmListener(this)).setNegativeButton(android.R.string.no, //
                        new UpdateCancelListener(this)).setCancelable(false).create();
        dailog.setCanceledOnTouchOutside(false);
        return dailog;
    }

    /**
     * This also runs after either button, which has already called notifyListenerFinished; the
     * second call is ignored.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        owner.notifyListenerFinished();
    }
}
