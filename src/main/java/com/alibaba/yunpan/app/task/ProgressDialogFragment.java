package com.alibaba.yunpan.app.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

/**
 * Spinner shown while a manual check runs.
 */
class ProgressDialogFragment extends DialogFragment {
    
    final VersionUpdateTask owner;
    
    ProgressDialogFragment(VersionUpdateTask owner){
        this.owner = owner;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Touching outside does not close it, so it stays until the result arrives.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_large));
        dialog.setMessage(getString(R.string.profile_checking_version));
        return dialog;
    }
}
