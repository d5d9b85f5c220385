/*
 * Lists the invite ways from R.array.demo_share_items on the DemoFragment's activity and passes
 * the chosen row to ShareChoiceClickListener. That listener maps rows 0 to 2 to email, SMS and
 * friend sharing, so the array's order must match that mapping.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ShareChoiceDialogFragment extends DialogFragment {
    /**
     * Null in a copy restored by the framework, which onCreate dismisses.
     */
    final DemoFragment fragment;

    public ShareChoiceDialogFragment() {
        this(null);
    }

    ShareChoiceDialogFragment(DemoFragment demoFragment) {
        this.fragment = demoFragment;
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
        return new AlertDialog.Builder(this.fragment.activity).setTitle(R.string.demo_select_invite_way).setItems(R.array.demo_share_items, new ShareChoiceClickListener(this)).create();
    }
}
