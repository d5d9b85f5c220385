/*
 * Shows a spinner with a "checking version" message while a manual update check runs. The owning
 * task adds it in onPreExecute and dismisses it when the result arrives. It has no buttons and
 * ignores outside taps, so it normally stays until then.
 */
package com.alibaba.yunpan.app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ProgressDialogFragment extends DialogFragment {
    
    final VersionUpdateTask owner;
    
    /**
     * The framework uses this constructor when it recreates the fragment; owner is then null,
     * which onCreate handles.
     */
    public ProgressDialogFragment() {
        this(null);
    }
    
    ProgressDialogFragment(VersionUpdateTask owner){
        this.owner = owner;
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
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_large));
        dialog.setMessage(getString(R.string.profile_checking_version));
        return dialog;
    }
}
